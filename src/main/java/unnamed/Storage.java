/*
 * Keeps one byte record in an RMS record store named by id. Data written through output collects
 * in bos, and save copies it into record 1. load reads record 1 back and exposes it through input.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class Storage
{
    // Stream für die Daten, darüber laufen auch die gepufferten Ein/Ausgaben
    public ByteArrayOutputStream bos;
    public DataOutputStream output;
    public DataInputStream input;
    public String id;
    
    public Storage (String s)
    {
        bos = new ByteArrayOutputStream();
        output=new DataOutputStream(bos);
        input=null;
        id=s;
    }
    
    /**
     * Overwrites record 1 with bos's bytes. If that fails, it closes any store it opened, reopens
     * with creation allowed, and appends the bytes. Errors in this fallback are ignored.
     */
    public final void save()
    {
        RecordStore rs = null;
        try
        {
			byte tmp[]=bos.toByteArray();
			rs = RecordStore.openRecordStore (id, false);
			rs.setRecord(1, tmp, 0, tmp.length);
			rs.closeRecordStore();
        	
        }
        catch(Exception e)
        {
            try
            {
    			byte tmp[]=bos.toByteArray();
    			if (rs != null)
    				rs.closeRecordStore();
    			rs = RecordStore.openRecordStore (id, true);
    			rs.addRecord(tmp, 0, tmp.length);
    			rs.closeRecordStore();
            }
            catch(Exception ee)
            {
            }
        }
        finally
        {
            try
            {
                // The streams are closed whether or not saving worked, so everything must be
                // written to output before save is called.
                output.close();
                bos.close();
            }
            catch(Exception e){}
        }
    }
    
    /**
     * Returns true only if record 1 was read. input then yields fields in the order they were
     * written; otherwise input stays null.
     */
    public final boolean load() 
    {
        RecordStore rs = null;
        byte data[];
        ByteArrayInputStream b;
        input=null;
        try
        {
            rs = RecordStore.openRecordStore (id, false);
            data=rs.getRecord(1);
            b=new ByteArrayInputStream(data);
            input=new DataInputStream(b);
            return true;
        }
        catch(Exception ev)
        {
		}
        finally
        {
            try
            {
                if (rs != null)
                    rs.closeRecordStore();
            }
            catch(Exception e){}
        }
		return false;
    }
}
