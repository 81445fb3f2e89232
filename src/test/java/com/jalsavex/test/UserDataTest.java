/*
 * Checks that UserData starts empty when its file holds junk, and that put with the flag set
 * writes the file. The file holds an int count, then each key as UTF and its value as a serialized
 * object.
 */
package com.jalsavex.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalsavex.util.UserData;

import org.junit.Assert;
import org.junit.Test;

import java.io.ObjectInputStream;

public class UserDataTest {

	@Test
	public void startsEmptyAfterACorruptFileAndSavesWhatIsPut() throws Exception {
		GdxTestApplication.start();
		FileHandle file = Gdx.files.local("generated/userdata.bin");
		// Written before UserData reads its file, once, when its class loads.
		file.writeString("not user data", false);
		try {
			// This must be the first load of UserData in the JVM, or the junk file would never be
			// read.
			UserData userData = UserData.getInstance();
			Assert.assertEquals("none", userData.get("key", "none"));
			userData.put("key", "value", true);

			ObjectInputStream in = new ObjectInputStream(file.read());
			Assert.assertEquals(1, in.readInt());
			Assert.assertEquals("key", in.readUTF());
			Assert.assertEquals("value", in.readObject());
			in.close();
		} finally {
			// Deletes the whole generated directory, so no data file is left for later runs.
			file.parent().deleteDirectory();
		}
	}
}
