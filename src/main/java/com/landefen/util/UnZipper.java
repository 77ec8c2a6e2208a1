package com.landefen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Extracts archives into a directory and packs a directory's direct children into an archive.
 */
public class UnZipper {
	static final int BUFFER = 20480;	
	
	   public static void unzip(File fileToExtract, File directoryToExtractTo) throws IOException
	   {
	      int count;
	      byte data[] = new byte[BUFFER];
	      FileInputStream fis = new FileInputStream(fileToExtract);
	      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	      ZipEntry entry;
	      // The trailing separator stops a sibling such as "out2" from passing the prefix check
	      // meant for "out".
	      String targetPath = directoryToExtractTo.getCanonicalPath() + File.separator;

	      while ((entry = zis.getNextEntry()) != null) {
	    	  data = new byte[BUFFER];
	    	  File outFile = new File(directoryToExtractTo, entry.getName());
	    	  // Refuse entries that would be written outside the target directory
	    	  if (!outFile.getCanonicalPath().startsWith(targetPath)) {
	    		  zis.close();
	    		  throw new IOException("Zip entry outside target directory: " + entry.getName());
	    	  }
	    	  // An existing file at this path is overwritten.
	    	  FileOutputStream fos = new FileOutputStream(outFile);
	    	  BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

	    	  while ((count = zis.read(data, 0, BUFFER)) != -1) {
	    		  dest.write(data, 0, count);
	    	  }
	    	  dest.flush();
	    	  dest.close(); // Assure we leave no open spout
	      }
	      zis.close();
	   }
	   
	   public static void unZip(String filenameToExtract, String directoryToExtractTo) 
	   throws IOException 
	   {
	      File directory = new File(directoryToExtractTo);
	      // Creates only the last path level. An existing directory is fine.
	      directory.mkdir(); // Create the the directory as needed
	      File fileToUnzip = new File(filenameToExtract);
	      unzip(fileToUnzip, directory);	      
	   }
	   
	   public static void zipityDoDa(File source, File destination) throws IOException {
		   FileOutputStream dest = new FileOutputStream(destination);
		   ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(dest));
		   byte data[] = new byte[BUFFER];

		   // list() gives null when the source is not a directory.
		   String files[] = source.list();
		   if(files == null && source.isFile())
			   files = new String[]{source.getName()};
			
	      // If the source can be neither listed nor read as a file, the archive is written with no
	      // entries.
	      if(files != null) {
	         for (int i = 0; i < files.length; i++) {
	            FileInputStream fi = new FileInputStream(new File(source, files[i]));
	            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
	            // Entries are named by bare child names, with no parent path.
	            ZipEntry entry = new ZipEntry(files[i]);
	            zipOut.putNextEntry(entry);
	            int count;
	            while ((count = origin.read(data, 0, BUFFER)) != -1) {
	               zipOut.write(data, 0, count);
	            }
	            origin.close();
	         }		 
	      }
	      zipOut.close();		
	   }
	
}
