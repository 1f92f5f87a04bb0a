// Stand-in for the server's compressed NBT reader and writer (stubs/ host): the compound's entries,
// Java-serialized through gzip.
package net.minecraft.server.v1_12_R1;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NBTCompressedStreamTools {

	public static void a(NBTTagCompound tag, OutputStream out) throws IOException {
		try(ObjectOutputStream stream = new ObjectOutputStream(new GZIPOutputStream(out))) {
			stream.writeObject(tag.map);
		}
	}

	/**
	 * Unlike the server's reader, this also throws ClassNotFoundException, so callers must handle
	 * it.
	 */
	@SuppressWarnings("unchecked")
	public static NBTTagCompound a(InputStream in) throws IOException, ClassNotFoundException {
		try(ObjectInputStream stream = new ObjectInputStream(new GZIPInputStream(in))) {
			return new NBTTagCompound((HashMap<String, Object>) stream.readObject());
		}
	}
}
