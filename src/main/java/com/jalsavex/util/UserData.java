/*
 * Keeps one process-wide map of string keys to Serializable values, read from a local file when
 * the class first loads. put marks the store dirty on any change, and persist rewrites the whole
 * file only while it is dirty.
 */
package com.jalsavex.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserData {

	private static final String FILE_USERDATA = "generated/userdata.bin";

	/**
	 * Built in the static block, so Gdx.files must be ready before the first getInstance.
	 */
	private static final UserData instance;
	public static UserData getInstance() {
		return UserData.instance;
	}

	static {
		instance = new UserData();
	}

	private ObjectMap<String, Serializable> data;
	private boolean dirty = false;

	private UserData() {
		// Local files, since internal ones are read-only and persist writes this file.
		FileHandle userDataFileHandle = Gdx.files.local(FILE_USERDATA);
		if (userDataFileHandle.exists()) {
			try (ObjectInputStream inStream = new ObjectInputStream(userDataFileHandle.read())) {

				// The file holds a count, then for each entry a UTF key and a serialized value, in
				// the order persist writes them.
				int size = inStream.readInt();
				data = new ObjectMap<String, Serializable>(size);
				for (int i = 0; i < size; i++) {
					String key = inStream.readUTF();
					Serializable val = (Serializable) inStream.readObject();
					data.put(key, val);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			}
			// A file unreadable from its start leaves an empty store; one that breaks off later
			// keeps the entries read before.
			if (data == null) {
				data = new ObjectMap<String, Serializable>(4);
			}
		} else {
			data = new ObjectMap<String, Serializable>(4);
		}
	}

	public void put(String key, Serializable value) {
		put(key, value, false);
	}

	public void put(String key, Serializable value, boolean persistImmediately) {
		Serializable oldValue = data.put(key, value);
		// Once dirty is set it stays true. A new key or an unequal value sets it, so putting an
		// equal value under an existing key leaves it as it was.
		dirty = dirty || oldValue == null || !oldValue.equals(value);

		if (persistImmediately && dirty)
			persist();
	}

	/**
	 * Returns defaultValue when the key is absent.
	 */
	public Serializable get(String key, Serializable defaultValue) {
		return data.get(key, defaultValue);
	}

	public void persist() {
		if (dirty) {
			try {
				// write(false) replaces the file instead of appending to it.
				ObjectOutputStream stream = new ObjectOutputStream(
						Gdx.files.local(FILE_USERDATA).write(false));
				stream.writeInt(data.size);
				for (ObjectMap.Entry<String, Serializable> entry : data.entries()) {
					stream.writeUTF(entry.key);
					stream.writeObject(entry.value);
				}
				// flushes the buffered block data to the file
				stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

}
