/*
 * Copies bundled asset files into the Cocos2d-x writable directory, and deletes files and
 * directory trees there. init stores the activity whose AssetManager every copy reads from, so it
 * must run before any copy method. It copies each asset listed under "zip" only on a first run,
 * after a version increase, or when the previous bulk copy did not fully succeed, and records the
 * outcome in private SharedPreferences. script/Entries.lua is copied on every init. Copy errors
 * are logged rather than thrown, and the overwriting copy also records them in sCopyFailed.
 */
package com.dravitia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UnzipHelper implements Serializable {

	private static final long serialVersionUID = -2150442786270849826L;
    /**
     * Set by init; the copy methods dereference it, so calling them earlier throws.
     */
    private static Activity sActivity = null;
    /**
     * Raised by any failed unzipFileFromAssets call and read by init to decide whether the bulk
     * copy counts as complete.
     */
    private static boolean sCopyFailed = false;

	/**
	 * Works depth-first, removing children before their parent, because a directory can be deleted
	 * only when empty; a null or non-directory argument does nothing.
	 */
	public static void deleteFileFolder(File basePath) 
	{
		if ( (basePath != null) && basePath.isDirectory() ) 
    	{ 
    		File[] folder = basePath.listFiles();
    		for (File del : folder) {
    			if ( del.isDirectory() ) deleteFileFolder(del);
    			else del.delete();
    		}
    		basePath.delete(); 
    	} 
	}
	
    public static void init(Activity a)
    {
    	sActivity = a;
    	int version = -1;
    	try {
    		PackageInfo pi = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
    		version = pi.versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
		
		SharedPreferences lastVersionSP = a.getSharedPreferences(UnzipHelper.class.getCanonicalName(), Context.MODE_PRIVATE);
		// With the -2 default, a first run always copies, since any found versionCode of 0 or more
		// exceeds it; a stored 5 with an installed 6 also copies, and a version of -1 from a
		// failed package lookup forces a copy.
		int lastVersion = lastVersionSP.getInt("versionCode", -2);
		boolean isUnzipSuccess = lastVersionSP.getBoolean("beta0512", false);
		if ( version < 0 || version > lastVersion || !isUnzipSuccess) {
			sCopyFailed = false;
			unzipFiristV("zip");
			
			// The flag and version are committed after copying, and the flag is set only when
			// every file was copied, so a failed or interrupted copy runs again on the next init.
			SharedPreferences.Editor editor = lastVersionSP.edit();
			editor.putInt("versionCode", version);
			editor.putBoolean("beta0512", !sCopyFailed);
			editor.commit();
		}
		unzipFileFromAssets("script/Entries.lua","script/Entries.lua");
	}
    
    public static final void cleanDirectory() {
    	delete( Cocos2dxHelper.getWriteableDir() );
    }

    public static final void unzipFirst(String[] zipSrc,String dir)
    {
    	for(String zip : zipSrc )
    	{
    		String path = dir + "/" + zip;
    		unzipFileFromAssets(path,path);
    	}
    	System.err.println( "unzipFirst completed!" );
    }
    public static final void unzipFiristV(String dir)
    {
    	// Copies each entry of the list FileUtil returns for this asset directory to the same
    	// relative path.
    	Vector<String> src = FileUtil.getAssetsFiles(dir, sActivity);
    	for(String zip : src )
    	{
    		unzipFileFromAssets(zip,zip);
    	}
    	System.err.println( "unzipFiristV completed!" );
    }

    public static final void removeOld() {
    	// deleteOnExit only schedules removal for VM exit, and as with delete a directory is
    	// removed only if it is empty then.
    	new File(Cocos2dxHelper.getWriteableDir()).deleteOnExit();
    }
	
	private static final void copyFile(InputStream is, OutputStream os) throws IOException {
		// Streams in 1024-byte chunks until read returns -1 at end of input; neither stream is
		// closed here.
		int len; byte[] buf = new byte[1024];
		while( (len = is.read(buf)) != -1 ) os.write(buf, 0, len);
	}
	
	private static final String getDirPath(String path) {
		// For "script/Entries.lua" this gives "script"; a path with no slash makes substring
		// throw, which the copy methods catch as a failed copy.
		return path.substring(0, path.lastIndexOf("/"));
	}
	
	public static void unzipFileFromAssets(String pathSrc,String pathDis) {
		// pathDis is appended to the writable directory as-is, with no separator added.
		String unzipPath = Cocos2dxHelper.getWriteableDir() + pathDis;
		AssetManager am = sActivity.getAssets();
		try {
			InputStream is = am.open(pathSrc);
			File parent = new File(getDirPath(unzipPath));
			if (!parent.exists()) {
				parent.mkdirs();
			}
			System.err.println(String.format("Assets/%s -> %s",pathSrc,unzipPath));
			OutputStream os = new FileOutputStream(unzipPath);
			copyFile(is, os);
			is.close();
			os.flush();
			os.close();
		} catch (Exception e) {
			sCopyFailed = true;
			try {
				Log.e("tag", e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Skips any existing target whatever its content and, unlike unzipFileFromAssets, never sets
	 * sCopyFailed.
	 */
	public static void unzipFileFromAssetsIfNotExisted(String pathSrc,String pathDis) {
		String unzipPath = Cocos2dxHelper.getWriteableDir() + pathDis;
		File f = new File(unzipPath);
		if ( f.exists() )
		{
			System.err.println( unzipPath + " already existed!" );
			return;
		}
		AssetManager am = sActivity.getAssets();
		try {
			InputStream is = am.open(pathSrc);
			File parent = new File(getDirPath(unzipPath));
			if (!parent.exists()) {
				parent.mkdirs();
			}
			System.err.println(String.format("Assets/%s -> %s",pathSrc,unzipPath));
			OutputStream os = new FileOutputStream(unzipPath);
			copyFile(is, os);
			is.close();
			os.flush();
			os.close();
		} catch (Exception e) {
			try {
				Log.e("tag", e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false for a missing path; otherwise dispatches to single-file or recursive directory
	 * deletion.
	 */
	public static boolean delete ( String Filename )
	{
		File file = new File( Filename );
		if ( ! file.exists() )
		{
			System.out.println("Delete File Falied:" + Filename + " not existed!");
			return false;
		}
		//判断是否是单一文件
		if ( file.isFile() ) return deleteFile( Filename );
		else return deletedirectory(Filename);
	}
	
	public static boolean deleteFile(String Filename)
	{
		File file = new File(Filename);
		boolean result;
		// delete is attempted only after the isFile and exists checks pass, so a directory path
		// yields false.
		if( file.isFile() && file.exists() && file.delete() )
		{
			result = true;
			System.out.println("Delete single file:" + Filename + "succeed!");
		}
		else
		{
			result = false;
			System.out.println("Delete single file:" + Filename + " failed!");
		}
		return result;
	}
	
	public static boolean deletedirectory(String dir)
	{
		//如果dir不以文件分隔符结尾，自动添加文件分隔符  
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		
		File dirFile = new File(dir);
		//如果dir对应的文件不存在，或者不是一个目录，则退出  
		if ((!dirFile.exists()) || (!dirFile.isDirectory()))
		{ 
			System.out.println("Delete Directory Failed!" + dir + " not existed!");  
			return false;  
		} 
		
		boolean flag = true;
		
		//删除文件夹下的所有文件(包括子目录)  
		File[] files = dirFile.listFiles();  
		// The loop stops at the first child that cannot be deleted, leaves later entries in place,
		// and then returns false.
		for (int i = 0; i < files.length; i++)
		{
			//删除子文件  
			if (files[i].isFile())
			{ 
				flag = deleteFile(files[i].getAbsolutePath());  
				if(!flag)break;
			} 
			else
			{ 
				//删除子目录  
				flag = deletedirectory(files[i].getAbsolutePath());  
				if(!flag)break;
			}  
		}
		
		if (!flag)
		{
			System.out.println("Delete Directory Failed!");
			return false;
		} 
		
		if(dirFile.delete() )
		{ 
			System.out.println("Delete Directory " + dir + " Succeed!");  
			return true;  
		} 
		else
		{ 
			System.out.println("Delete Directory " + dir + " Failed!"); 
			return false; 
		} 
	} 
}
