/*
 * Keeps objects in a growable array in insertion order, with count live slots that callers index
 * below.
 */
package unnamed;

public final class ObjectPool
{
	//live objects, kept in order; CLDC has no collections framework
	public int count;
	private Object[] objects = new Object[16];

	public final void add(Object o)
	{
		if (count == objects.length)
		{
			// Doubles the capacity when full, so 16 slots become 32.
			Object[] larger = new Object[count << 1];
			System.arraycopy(objects, 0, larger, 0, count);
			objects = larger;
		}
		objects[count++] = o;
	}

	public final Object get(int i)
	{
		return objects[i];
	}

	public final void removeAt(int i)
	{
		count--;
		System.arraycopy(objects, i + 1, objects, i, count - i);
		// Nulls the freed slot so that the pool holds no reference to it.
		objects[count] = null;
	}

	public final void clear()
	{
		while (count > 0)
			objects[--count] = null;
	}
}
