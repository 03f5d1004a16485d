/*
 * Probes file-system paths and system properties for signs of an emulator. Three checks cache
 * their outcome in static int tags: -1 means untested, 0 means nothing found and 1 means a match,
 * so later calls skip the file scans. checkEmulator combines the property check with the x86-path
 * check and the ABIs the device reports.
 */
package com.jh.h5game.utils;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmulatorCheck {
	/**
	 * Tag for checkX86; binTag and qemuTag follow the same -1 / 0 / 1 scheme for their checks.
	 */
	private static int hasX86Tag = -1;
	private static int binTag = -1;
	private static int qemuTag = -1;

	public static boolean checkX86() {
		if (hasX86Tag >0 )
			return true;
		else if(hasX86Tag == 0){
			return false;
		}
		
		// Setting the tag to 0 before scanning caches an empty or failed scan as false.
		hasX86Tag = 0;
		List<String> paths = listPath("/system/app");
		for (String path:paths) {
			if(path.endsWith("x86")){
				// The increment always makes the tag 1 and breaks, so the first path ending in
				// "x86" decides the result.
				if (++hasX86Tag > 0) {
					break;
				}
			}
		}
		return hasX86Tag>0;
	}

	/**
	 * For each directory D under rootPath, adds every file in D and every entry one level inside
	 * D's subdirectories; for example, /system/app/Foo/lib/x86 and /system/app/Foo/Foo.apk. A
	 * missing or unreadable root gives an empty list.
	 */
	public static List<String> listPath(String rootPath) {
		List<String> allDir = new ArrayList<String>();
		try {
			File rootFile = new File(rootPath);
			if (rootFile.exists() && rootFile.canRead()) {
				// only subdirectories of the root are scanned, up to two levels deep
				for (File file : rootFile.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.isDirectory();
					}
				})) {
					for (File listFile : file.listFiles()) {
						if (listFile.isDirectory()) {
							for (File subFile : listFile.listFiles()) {
								allDir.add(subFile.getAbsolutePath());
							}
						} else {
							allDir.add(listFile.getAbsolutePath());
						}

					}
				}
			}
		} catch (Throwable e) {
		}

		return allDir;
    }


	public static boolean checkStaticBin() {
		if (binTag > 0) {
			return true;
		} else if (binTag == 0) {
			return false;
		}		
		// The tag is set to 0 before the scan, so an exception is cached as "not found" as well.
		binTag = 0;
		try {
			String[] known_bins = {  		
					"/system/bin/androVM-prop",  		
					"/system/bin/androVM-vbox-sf",  		
					"/system/bin/androVM_setprop",  		
					"/system/bin/get_androVM_host",  		
					"/system/bin/mount.vboxsf",  		
					"/system/lib/egl/libGLES_emulation.so",  		
					"/system/lib/egl/libGLESv1_CM_emulation.so",  
					"/system/lib/egl/libGLESv2_emulation.so",  
					"/system/bin/qemu_props",  
					"/system/bin/microvirtd",  
					"/system/bin/microvirt-prop",  
					"/system/bin/nox",  
					"/system/bin/nox-prop",  
					"/system/bin/nox-vbox-sf",  
					"/system/bin/nox-setprop",  
					"/system/lib/libdroid4x.so",  
					"/system/bin/droid4x",  
					"/system/bin/droid4x-prop",  
					"/system/bin/droid4x-vbox-sf",  
					"/system/bin/droid4x-setprop",  
					"/system/bin/ttVM-prop",  
					"/system/bin/ttVM-vbox-sf",  
					"/system/bin/ttVM-setprop",  
					"/system/lib/egl/libEGL_tiantianVM.so",  
					"/system/lib/egl/libGLESv1_CM_tiantianVM.so",  
					"/system/lib/egl/libGLESv2_tiantianVM.so",  
					"/system/bin/bstcmd_shim",  
					"/system/bin/bstfolderd",  
					"/system/bin/bstsyncfs",  
					"/data/.bluestacks.prop",  
					"/system/lib/egl/libGLES_bst.so",  
					"/system/lib/egl/libGLES_bst.so-arm",

			};  
	  
			for (String file_path : known_bins) {  
				File const_file = new File(file_path);  
			    // The first listed path that exists sets the tag to 1 and stops the scan.
			    if (const_file.exists()) {
			    	Log.e("tag",file_path);
			    	binTag++;		    	
			    	break;
			    }  
			}
		} catch (Throwable e) {
			Log.e("tag","checkStaticBin is err:" + e.getMessage());
		}


		return binTag > 0;
	}
	
	/**
	 * Returns the cached count (0 or 1) instead of a boolean; a value of 0 or more means the paths
	 * were already checked.
	 */
	public static int pingQemu(){
		if (qemuTag >= 0 ) {
			return qemuTag;
		} 	
		qemuTag = 0;

		try {
			String[] known_qemu_driver = {
					"/dev/qemu_pipe",
					"/dev/socket/qemud",
					"/system/lib/libc_malloc_debug_qemu.so",
					"/sys/qemu_trace",
					"/system/bin/qemu-props",
					"/dev/socket/genyd",
					"/dev/socket/baseband_genyd"
			};

			for (String pipes : known_qemu_driver) {
			    File qemu_file = new File(pipes);
			    if (qemu_file.exists()) {
			    	Log.e("naf_sdk",pipes);
			    	qemuTag++;		    	
			    	break;
			    }
			}
		} catch (Throwable e) {
		}
	
	  return qemuTag;
	}
	
	/**
	 * True when any property matches. Otherwise an x86 path plus an ARM ABI also gives true; for
	 * example, /system/app/X/lib/x86 with SUPPORTED_ABIS {"x86", "armeabi-v7a"} hits the arm entry
	 * and returns at once.
	 */
	public static boolean checkEmulator() {
		int score = 0;
		boolean propTag = checkProperties();
		if (propTag) {
			score++;
		}		
		
		if (checkX86()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String[] abis = Build.SUPPORTED_ABIS;
			   for (String abi:abis) {
				   if(abi.contains("arm")){
					   score++;
					   return score > 0;
				   }
			   }
			   
			} else {
				// Before Lollipop, only the two legacy ABI fields are checked for "arm".
				String CPU_ABI = Build.CPU_ABI;
				String CPU_ABI2 = Build.CPU_ABI2;
				if(CPU_ABI.contains("arm") || CPU_ABI2.contains("arm")){
					score++;
				}
			}		
		}
		
		return score > 0;
	}
	
	/**
	 * Compares each property by substring, in LinkedHashMap insertion order; for example, a
	 * ro.product.model of "sdk_gphone_x86" contains "sdk" and sets the flag. Later keys are still
	 * read after a match.
	 */
	private static  boolean checkProperties() {
		int checkTag = 0;
	    try{
	    	Map<String,String> propertyMap = new LinkedHashMap<String,String>();
	        propertyMap.put("ro.hardware", "goldfish");
	        propertyMap.put("ro.kernel.qemu", "1");
	        propertyMap.put("ro.product.device", "generic");
	        propertyMap.put("ro.product.model", "sdk");
	        propertyMap.put("ro.product.brand", "generic");
	        propertyMap.put("ro.product.name", "sdk");
	        propertyMap.put("ro.build.fingerprint", "test-keys");
	        propertyMap.put("ro.product.manufacturer", "unknow");
	        
	        // any property that matches marks the result
	        for (String key:propertyMap.keySet()) {
	        	String propValue = propertyMap.get(key);
				// A missing property comes back as the empty default, which contains no expected
				// value and leaves the result as it is.
				String value = getProperties(key, "");
				if (value == null) {
					continue;
				}
				
				if (!value.contains(propValue)) {
					continue;
				}
				else if(value.contains(propValue)){
					checkTag = 1;
				}
				
			}	        
	      
	    }catch(Exception e){
	        Log.e("", e.getMessage());
	    }
	    return checkTag > 0;
	}
	
	/**
	 * Calls the hidden SystemProperties.get(key, default) through reflection. Because the method
	 * is static, the receiver passed to invoke is ignored, and any failure, such as a missing
	 * class or an access error, yields defVal.
	 */
	public static String getProperties(String key,String defVal){
		String value = defVal;
	    try {
	        Class<?> c = Class.forName("android.os.SystemProperties");
	        Method get = c.getMethod("get", String.class,String.class);
	        value = (String) get.invoke(c, key,defVal);
	    }
	    catch (Exception e) {
	        value = defVal;
	    }
	    return value;
	}
}
