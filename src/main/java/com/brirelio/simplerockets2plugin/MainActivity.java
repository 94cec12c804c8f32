/*
 * Turns the data URI of each intent that starts or reaches this Unity activity into one string and
 * sends it to Unity. Both onCreate and onNewIntent pass the intent to handleIntent, which branches
 * on the URI's suffix. Save and craft files send their first line, mod files are copied into a
 * Mods folder and send their file name, and other URIs are sent unchanged. openFileStream opens
 * file and content URIs and returns null for any other scheme, which the callers log and treat as
 * unreadable.
 */
package com.brirelio.simplerockets2plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends UnityPlayerActivity {
    private String logTag = "Unity-SimpleRockets2";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if we got here by opening a URL.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	// Retrieve new intents here.
    	handleIntent(intent);
    }
    
    /**
     * Unity gets an empty string when reading or copying fails, except that a save file whose read
     * threw before readLine returned sends its original URL.
     */
    private void handleIntent(Intent intent) {
    	
        Log.d(this.logTag, "Intent Received. Action: " + intent.getAction() + ", Scheme: " + intent.getScheme() + ", Type: " + intent.getType() + ", Data: " + intent.getDataString());
        
        // Detect if the intent came from the player trying to open a save file.
        String potentialFileUrl = intent.getDataString();
        String returnData = "";
        
        // An intent with no data URI returns here, so nothing is sent to Unity.
        if (potentialFileUrl == null) {
        	Log.d(this.logTag, "Intent data was not valid: " + potentialFileUrl);
        	return;
        }
        
        // Lowercased only for the suffix tests, so a name like CRAFT.SR2 matches; the original URI
        // is still what gets opened and sent.
        String surl = potentialFileUrl.toLowerCase();
        
        if (surl.endsWith(".sr2") || surl.endsWith(".sr2-craft") || surl.endsWith(".sr2-sandbox")) {
        	// Open the file and read its first line.
    		BufferedReader reader = null;
    		InputStream input = null;
    		// Left unchanged when reading fails, so the original URL is passed on.
    		String firstLine = potentialFileUrl;
    		
			try {
				input = this.openFileStream(intent);
				if (input != null) {
					try {
			            reader = new BufferedReader(new InputStreamReader(input));
			            // Only the first line is kept; an empty file yields null, which leaves
			            // returnData empty.
			            firstLine = reader.readLine();
					} finally {
						if (reader != null) reader.close();
						input.close();
					}
				}
				else {
					// Null here means Unity receives an empty string rather than the URL.
					firstLine = null;
					Log.d(this.logTag, "Could not open input stream associated with content: " + intent.getData());     
				}  
			} catch (MalformedURLException ex) {      
			      Log.d(this.logTag, "MalformedURLException: " + ex.toString());
			} catch (IOException ex) {
				  Log.d(this.logTag, "IOException: " + ex.toString());
			}
				
        	if (firstLine != null) {
        		returnData = firstLine;
        	}
        }
        else if (surl.endsWith(".sr2-mod-android")) {
        	InputStream input = null;
        	OutputStream output = null; 
        	try {
        		// Create file name to save as.
        		String filename = potentialFileUrl.substring(potentialFileUrl.lastIndexOf('/') + 1);
				filename = filename.replace("%20", "");
	
				// Android-specific code for finding the correct folder to put mod files in.
				String playerDataFolderPath = UnityPlayer.currentActivity.getExternalFilesDir(null).getPath();
				// FileOutputStream does not create folders, so if Mods is missing the copy fails
				// with an IOException and returnData stays empty.
				String externalModFilesPath = playerDataFolderPath + "/Mods";
				String outputPath = externalModFilesPath + "/" + filename;
				Log.d(this.logTag, "SimpleRockets 2 mod opened, attempting to copy '" + potentialFileUrl + "' to '" + outputPath + "'.");
				
				// Copy from input stream to output.
	        	input = this.openFileStream(intent);
	        	if (input == null) {
	        		Log.d(this.logTag, "Could not open input stream associated with content: " + intent.getData());
	        	}
	        	else {
		        	output = new FileOutputStream(outputPath);
		        	byte[] buff = new byte[8096];
		        	int totalBytesCopied = 0;
		        	int bytesRead;
				    // read returns -1 at end of stream, which ends the loop.
				    while((bytesRead = input.read(buff)) > 0) {
				        output.write(buff, 0, bytesRead);
				        totalBytesCopied += bytesRead;
				    }
				    Log.d(this.logTag, "SimpleRockets 2 mod copy complete: " + totalBytesCopied + " bytes written.");
		               
		            // Tell Unity script the mod file name.
		            returnData = filename;
	        	}
    	      } catch (MalformedURLException ex) {      
    		      Log.d(this.logTag, "MalformedURLException: " + ex.toString());
    	      } catch (IOException ex) {
    	    	  Log.d(this.logTag, "IOException: " + ex.toString());
    	      } finally {
    	          // Each stream is closed on success or failure, and a close error is only logged
    	          // so it cannot skip closing the other.
    	          if (input != null) {
		        		try { input.close(); } 
		        		catch (IOException ex) { Log.d(this.logTag, "IOException: " + ex.toString()); }
    	          }
    	          if (output != null) {
		        		try { output.close(); } 
		        		catch (IOException ex) { Log.d(this.logTag, "IOException: " + ex.toString()); }
    	          }
    	      }
        }
        else {
        	// Other URLs are passed to Unity unchanged.
        	returnData = potentialFileUrl;
        }
          
		// Pass it to Unity.
		Log.d(this.logTag, "Found Intent: " + intent.getAction() + " , " + intent.getDataString());
		// Calls method HandleUrl on the Unity object UrlHandler with returnData as its argument.
		UnityPlayer.UnitySendMessage("UrlHandler", "HandleUrl", returnData);
    }
    
    /**
     * Expects intent data to be non-null, which handleIntent checks before calling; a malformed
     * file URL throws MalformedURLException, which both callers catch.
     */
    private InputStream openFileStream(Intent intent) throws IOException {
    	Uri returnUri = intent.getData();
    	String scheme = returnUri.getScheme();
    	
    	if ("file".equalsIgnoreCase(scheme)) {
    		return new URL(intent.getDataString()).openStream();
    	}
    	else if ("content".equalsIgnoreCase(scheme)) {
			return getContentResolver().openInputStream(returnUri); 
    	}
    	else {
    		return null;
    	}
    }
}
