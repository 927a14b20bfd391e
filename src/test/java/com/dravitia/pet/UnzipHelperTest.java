/*
 * Robolectric tests of UnzipHelper's copy and delete helpers, run on the files that the start put
 * in the writable folder. They cover copying an asset to a relative path, keeping a target that
 * already exists, ignoring a missing asset, and deleting files, folders and the writable folder
 * itself.
 */
package com.dravitia.pet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravitia.util.UnzipHelper;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipHelperTest {
	private String mDir;

	@Before
	public void start() throws Exception {
		Host.start(null);
		mDir = Cocos2dxHelper.getWriteableDir();
	}

	@Test
	public void assetsAreCopiedUnderTheWritableFolder() throws Exception {
		File copied = new File(mDir + "zip/readme.txt");
		byte[] asset = Files.readAllBytes(copied.toPath());
		assertTrue(copied.delete());
		// The name is relative to the asset folder zip, and the copy lands at the same relative
		// path in the writable folder, byte for byte.
		UnzipHelper.unzipFirst(new String[] { "readme.txt" }, "zip");
		assertArrayEquals(asset, Files.readAllBytes(copied.toPath()));

		// The source is an asset path and the target a path under the writable folder; missing
		// parent folders such as copy are made.
		UnzipHelper.unzipFileFromAssets("zip/readme.txt", "copy/readme.txt");
		assertArrayEquals(asset, Files.readAllBytes(new File(mDir + "copy/readme.txt").toPath()));

		File script = new File(mDir + "script/Entries.lua");
		Files.write(script.toPath(), "kept".getBytes());
		// The target already exists, so its edited text must stay.
		UnzipHelper.unzipFileFromAssetsIfNotExisted("script/Entries.lua", "script/Entries.lua");
		assertEquals("kept", new String(Files.readAllBytes(script.toPath())));

		// A missing asset must leave no file behind, not even an empty one.
		UnzipHelper.unzipFileFromAssets("zip/missing.txt", "zip/missing.txt");
		assertFalse(new File(mDir + "zip/missing.txt").exists());
	}

	@Test
	public void filesAndFoldersAreRemoved() {
		// All three deletes return false for a path that doesn't exist.
		assertFalse(UnzipHelper.delete(mDir + "missing"));
		assertFalse(UnzipHelper.deleteFile(mDir + "missing"));
		assertFalse(UnzipHelper.deletedirectory(mDir + "missing"));

		assertTrue(UnzipHelper.deleteFile(mDir + "script/Entries.lua"));
		assertFalse(new File(mDir + "script/Entries.lua").exists());
		// delete also removes a folder, not only a file.
		assertTrue(UnzipHelper.delete(mDir + "script"));
		assertFalse(new File(mDir + "script").exists());

		// Parent folders deep and er are made by the copy, and deleteFileFolder must remove the
		// whole tree.
		UnzipHelper.unzipFileFromAssets("zip/readme.txt", "deep/er/readme.txt");
		UnzipHelper.deleteFileFolder(new File(mDir + "deep"));
		assertFalse(new File(mDir + "deep").exists());

		// cleanDirectory removes the writable folder itself, not only what is in it.
		UnzipHelper.cleanDirectory();
		assertFalse(new File(mDir).exists());
	}
}
