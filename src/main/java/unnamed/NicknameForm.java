package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NicknameForm extends Form
{
	//the phone's own form for the name of a new high score
	public static Command okCommand;
	public static TextField nicknameField;

	public NicknameForm(String name)
	{
		super(RumbleGame.texts[11].toString());
		nicknameField = new TextField(null, name, 10, TextField.ANY);
		okCommand = new Command("OK", Command.OK, 1);
		append(nicknameField);
		addCommand(okCommand);
	}
}
