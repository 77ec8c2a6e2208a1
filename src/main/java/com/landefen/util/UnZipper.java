package com.landefen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Extracts archives into a directory and packs a directory's files, those in its subfolders too,
 * into an archive.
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

	      try {
	         while ((entry = zis.getNextEntry()) != null) {
	            data = new byte[BUFFER];
	            File outFile = new File(directoryToExtractTo, entry.getName());
	            // Refuse entries that would be written outside the target directory
	            if (!outFile.getCanonicalPath().startsWith(targetPath)) {
	               zis.close();
	               throw new IOException("Zip entry outside target directory: " + entry.getName());
	            }
	            // A folder entry only makes its folder; a file's folders are made before it is written.
	            if (entry.isDirectory()) {
	               outFile.mkdirs();
	               continue;
	            }
	            outFile.getParentFile().mkdirs();
	            // An existing file at this path is overwritten.
	            FileOutputStream fos = new FileOutputStream(outFile);
	            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

	            try {
	               while ((count = zis.read(data, 0, BUFFER)) != -1) {
	                  dest.write(data, 0, count);
	               }
	               dest.flush();
	            } finally {
	               dest.close(); // Assure we leave no open spout
	            }
	         }
	      } finally {
	         zis.close();
	      }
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
	   
	   public static void zip(File source, File destination) throws IOException {
		   FileOutputStream dest = new FileOutputStream(destination);
		   ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(dest));
		   byte data[] = new byte[BUFFER];

		   // list() gives null when the source is not a directory.
		   String files[] = source.list();
		   if(files == null && source.isFile())
			   files = new String[]{source.getName()};
			
	      // If the source can be neither listed nor read as a file, the archive is written with no
	      // entries.
	      try {
	         if(files != null) {
	            for (int i = 0; i < files.length; i++) {
	               File file = source.isFile() ? source : new File(source, files[i]);
	               // A subfolder is not an entry itself: its children join the list, named by their path
	               // below the source.
	               if (file.isDirectory()) {
	                  String children[] = file.list();
	                  String more[] = Arrays.copyOf(files, files.length + children.length);
	                  for (int j = 0; j < children.length; j++)
	                     more[files.length + j] = files[i] + "/" + children[j];
	                  files = more;
	                  continue;
	               }
	               FileInputStream fi = new FileInputStream(file);
	               BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
	               try {
	                  // Entries are named by their path below the source, a single file by its own name.
	                  ZipEntry entry = new ZipEntry(files[i]);
	                  zipOut.putNextEntry(entry);
	                  int count;
	                  while ((count = origin.read(data, 0, BUFFER)) != -1) {
	                     zipOut.write(data, 0, count);
	                  }
	               } finally {
	                  origin.close();
	               }
	            }
	         }
	      } finally {
	         zipOut.close();
	      }
	   }
	
}
