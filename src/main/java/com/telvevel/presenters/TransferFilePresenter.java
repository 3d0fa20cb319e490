/*
 * Pushes a binary to the focused device stream: either a local file chosen in a file chooser, or
 * an app code file downloaded by assembly number from a lookup table fetched over the network.
 * Both entry points check a running flag, send "u" through the menu presenter, open a progress
 * view and start one SwingWorker. The worker splits the bytes into 128-byte blocks plus a
 * byte-by-byte tail and publishes the running byte count. Its done() clears the running and source
 * flags so another transfer can start, and the assembly path must load the lookup table before
 * loadAppCode can resolve a URL.
 */
package com.telvevel.presenters;

import com.telvevel.core.comm.IoStream;
import com.telvevel.model.prototype.AppCodeAssemblyNumLut;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.AssemblyNumberDialog;
import com.telvevel.views.TransferFileDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferFilePresenter {
	/**
	 * States of the line parser in loadAppCodeInfoByAssemblyNum, which cycles URL, then product
	 * name, then assembly lines until a "###" separator.
	 */
	static final int LOOK_FOR_APP_CODE_URL   = 1;
	static final int LOOK_FOR_PRODUCT_NAME   = 2;
	static final int LOOK_FOR_ASSEMBLY_NUMBER  = 3;
	
	 private static final Logger Log = LoggerFactory.getLogger(TransferFilePresenter.class);
	
	private MenuPresenter           m_menuPresenter;
	/**
	 * Blocks a second transfer from starting; every early exit clears it, and so does the worker's
	 * done().
	 */
	private boolean                 m_isTransferFileDialogRunning;
	private File                    m_file;
	/**
	 * Created once and reused; its selection is cleared before each showing.
	 */
	private JFileChooser            m_fileDialog;
	private IoStream                m_ioStream;
	/**
	 * Picks which source the worker sends from; set only on the assembly path and reset in done().
	 */
	private boolean                 m_isSendAppCodeByAssemblyNum = false;
	private int                     m_assemblyNumber;
	/**
	 * Filled by loadAppCode and read by the worker, so it must be loaded before the worker is
	 * created and executed.
	 */
	private byte[]                  m_appCodeContent;
	private int                     m_appCodeLength;
	private AppCodeAssemblyNumLut   m_appCodeInfoByAssemblyNum;
	/**
	 * At most one worker is kept; creating a new one cancels the old one first.
	 */
	SwingWorker<Boolean, Integer>   m_WorkerThread;
    View 		                    m_rootView;
    private AppEngine				mAppEngine;
	
	public interface View {
		public void updateByteSent(int numByteSent);
		public void displayFileInfo(String fileName, String fileSize);
		public void changeCancelButtonText(String buttonText);
		public void dispose();
	}
	
	protected static final int XMIT_BUFSIZE  = 128;  // transmit buffer size for sending file

	/**
	 * Static, so every presenter instance shares this one block buffer; each block overwrites it
	 * fully before sendBytes is called.
	 */
	static byte[] m_xmitBuf = new byte[XMIT_BUFSIZE];
	
	public TransferFilePresenter(MenuPresenter menuPresenter, AppEngine appEngine){
	    m_menuPresenter = menuPresenter;
	    mAppEngine = appEngine;
	    m_isTransferFileDialogRunning = false;
	    m_appCodeInfoByAssemblyNum = new AppCodeAssemblyNumLut();
	}
	
	public MenuPresenter getMenuPresenter(){
	    return m_menuPresenter;
	}
	 	
    /**
     * Returns at once if a transfer is already running, which makes repeated menu clicks harmless.
     */
    public void executeTransferFileDialog(final JDialog dialog) {

        // start the transfer the file dialog
        if (m_isTransferFileDialogRunning == false) {
            m_isTransferFileDialogRunning = true;
            // get focused IoStream (receiving device)
            m_ioStream = mAppEngine.getFocusIoStream();
            
            if (this.m_fileDialog == null){                
                m_fileDialog = new JFileChooser();
            }
            this.m_fileDialog.setDialogTitle("open file to send");
            // Clears the previous choice so the chooser does not preselect the last file sent.
            this.m_fileDialog.setSelectedFile(null);
            
            // show the send file dialog
            int option = this.m_fileDialog.showOpenDialog(dialog);

            // A cancelled or closed chooser must reset the running flag, or no later transfer
            // could start.
            if(option != JFileChooser.APPROVE_OPTION){
                m_isTransferFileDialogRunning = false;
                return;
            }else{
                m_menuPresenter.ioStreamSend("u");
            }
                        
            m_file = this.m_fileDialog.getSelectedFile();
            TransferFileDialog xfileDialog = new TransferFileDialog(this);
            m_rootView = xfileDialog;
            xfileDialog.setVisible(true);
            long fileSize = m_file.length();

            String urlStr = m_file.getName();
            
            // Only a slash after position 0 is stripped, so "dir/app.bin" shows "app.bin", while a
            // leading "/app.bin" is left unchanged.
            int startPos = urlStr.lastIndexOf('/');
            if (startPos > 0) {
                urlStr = urlStr.substring(startPos+1);
            }

            m_rootView.displayFileInfo(urlStr, Long.toString(fileSize));
            xfileDialog.repaint();
                            
            // create the thread to transfer file to the device                
            createTransferFileWorkerThread();
            m_WorkerThread.execute();
        }
    }
    
    public void executeTransferFileAssemblyNumberDialog(final JDialog dialog) {
        // start the transfer the file dialog
        if (m_isTransferFileDialogRunning == false) {
            m_isTransferFileDialogRunning = true;
            // The lookup table is loaded on every call, so a failed download shows an error and
            // clears the running flag before any dialog opens.
            if (loadAppCodeInfoByAssemblyNum()) {
                // get focused IoStream (receiving device)
                m_ioStream = mAppEngine.getFocusIoStream();
                
            	AssemblyNumberDialog asmNumDialog = new AssemblyNumberDialog(this);
  	            int option = asmNumDialog.showDialog();
  	            // Only a return value of 2 from showDialog continues; any other value just resets
  	            // the running flag.
  	            if (option == 2) {
  	            	m_assemblyNumber = asmNumDialog.getAssemblyNumber();
  	            	m_menuPresenter.ioStreamSend("u");
  	            	
  	      	        // load app code file by https
  	                try {
  	                	// Downloads the whole file before the progress view opens, so its length
  	                	// is known for displayFileInfo; an IOException here skips the transfer and
  	                	// reports the error.
  	                	loadAppCode();
					
  	                	// Set only after a successful download so the worker sends
  	                	// m_appCodeContent rather than m_file.
  	                	m_isSendAppCodeByAssemblyNum = true;
  	                	
  	         	        TransferFileDialog xfileDialog = new TransferFileDialog(this);
  	            		m_rootView = xfileDialog;
  	            		xfileDialog.setVisible(true);
  	            		
  	            		String urlStr = m_appCodeInfoByAssemblyNum.getAppCodeUrl(m_assemblyNumber);
  	            		int startPos = urlStr.lastIndexOf('/');
  	            		if (startPos > 0) {
  	            			urlStr = urlStr.substring(startPos+1);
  	            		}
  	            		m_rootView.displayFileInfo(urlStr, Integer.toString(m_appCodeLength));
  	            		xfileDialog.repaint();
  	                    
  	                    // create the thread to transfer app code to the device                
  	            		createTransferFileWorkerThread();
  	            		m_WorkerThread.execute();
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(dialog, "Failed to Load App Code File.", "Error", JOptionPane.ERROR_MESSAGE);
						m_isTransferFileDialogRunning = false;
					}
  	            }
  	            else {
  	            	m_isTransferFileDialogRunning = false;
  	            }
            }
            else {
             	JOptionPane.showMessageDialog(dialog, "Failed to Load Assembly Number and App Code Info.", "Error", JOptionPane.ERROR_MESSAGE);
            	m_isTransferFileDialogRunning = false;
            }
        }
    }
    
    public void setTransferFileDialogRunningStatus(boolean b) {
    	m_isTransferFileDialogRunning = b;
    }
    
    /**
     * cancel(true) interrupts the worker thread, which the send loops check after each publish;
     * SwingWorker still runs done(), where get() throws CancellationException and is only logged.
     */
    public void cancelTransferFile() {
        if (null != m_WorkerThread) {
            if (!m_WorkerThread.isCancelled()) {
                m_WorkerThread.cancel(true);
            }
            m_WorkerThread = null;
        }
    }
    
    public void createTransferFileWorkerThread() {
        if (null != m_WorkerThread) {
            if (!m_WorkerThread.isCancelled()) {
                m_WorkerThread.cancel(true);
            }
            m_WorkerThread = null;
        }	
	
        m_WorkerThread = new SwingWorker<Boolean, Integer>() {

            @Override
            protected Boolean doInBackground() throws Exception {
            	// Runs on a background thread; any RuntimeException thrown by sendFile surfaces in
            	// done() as an ExecutionException.
            	if (m_isSendAppCodeByAssemblyNum) {
            		sendAppCodeByAssemblyNum();
            	}
            	else {
            		sendFile();
            	}
                return true;
            }
            
            @Override
            protected void process(List<Integer> counts) {
                Log.info(" process()");
                int numByteSent = 0;
                // Updates are batched, so only the last and largest count matters for the progress
                // display.
                if (counts.size() > 0) {
                    numByteSent = counts.get(counts.size() - 1);
                    m_rootView.updateByteSent(numByteSent);
                }
            }

            @Override
            protected void done() {
                // Flags are cleared before get(), so even a failed or cancelled transfer lets a
                // new one start.
                m_isTransferFileDialogRunning = false;
                m_isSendAppCodeByAssemblyNum = false;
                try {
                    boolean result = get();
                    Log.info("Done() "+result);
                    // The view is disposed only on normal completion; the catch branches below
                    // only log.
                    m_rootView.dispose();                   

                // any failure will go here ...
                } catch (CancellationException e) {
                    Log.info("Done() " + e);
                } catch (InterruptedException e) {
                    Log.info("Done() " + e);
                } catch (ExecutionException e) {
                    Log.info("Done() " + e);
                }
            }
            
            
            public void sendFile() {
                // send file through the xmit buffer and keep tx-ing til done
                FileInputStream fileInStream = null;
                try {
                    fileInStream = new FileInputStream(m_file);

                    // get the file content into local byte array
                    byte[] fileContent = new byte[(int) m_file.length()];
                    // The whole file is read into memory with a single read call, sized from
                    // m_file.length() cast to int.
                    fileInStream.read(fileContent);

                    // Read out blocks of XMIT_BUFSIZE bytes and TX them out
                	int numBlock = (int)m_file.length() / XMIT_BUFSIZE;
                	int remainingBytes = (int)m_file.length() % XMIT_BUFSIZE;
                	                    
                    int readIndex = 0;

                    // transmit file as block of bytes
                    outer: for (int blockIndex = 0; blockIndex < numBlock; blockIndex++) {

                        for (int byteIndex = 0; byteIndex < XMIT_BUFSIZE; byteIndex++) {
                            m_xmitBuf[byteIndex] = fileContent[readIndex];
                            readIndex++;
                        }

                        // send block of data
                        m_ioStream.sendBytes(m_xmitBuf);

                        // update progress bar
                        publish(readIndex);
                        // Thread.interrupted() also clears the interrupt flag; a true result
                        // leaves the block loop.
                        if (Thread.interrupted()) {
                            break outer;
                        }
                    }

                    // send remaining bytes as individual characters
                    for (int remainingIndex = 0; remainingIndex < remainingBytes; remainingIndex++) {
                        // The tail is sent one byte at a time as a char, with a progress update
                        // after each byte.
                        m_ioStream.sendChar((char) fileContent[readIndex]);
                        readIndex++;

                        // update progress bar
                        publish(readIndex);
                        if (Thread.interrupted()) {
                            break;
                        }

                    }

                } catch (FileNotFoundException e) {

                    Log.info("File not found" + e);
                    throw new RuntimeException(e);
                } catch (IOException ioe) {
                    Log.info("Exception while reading file " + ioe);
                    throw new RuntimeException(ioe);
                } finally {
                    // close the streams using close method
                    try {
                        if (fileInStream != null) {
                            fileInStream.close();
                        }
                    } catch (IOException ioe) {
                        Log.info("Error while closing stream: " + ioe);
                    }
                }
            }
            
            public void sendAppCodeByAssemblyNum() {
      	        	  // Same block and tail split as sendFile, using the downloaded length; for
      	        	  // 128 bytes this is 1 block and no tail.
      	        	  int numBlock = m_appCodeLength / XMIT_BUFSIZE;
      	        	  int remainingBytes = m_appCodeLength % XMIT_BUFSIZE;
                    
                      int readIndex = 0;

                        // transmit file as block of bytes
                        outer: for (int blockIndex = 0; blockIndex < numBlock; blockIndex++) {

                            for (int byteIndex = 0; byteIndex < XMIT_BUFSIZE; byteIndex++) {
                                m_xmitBuf[byteIndex] = m_appCodeContent[readIndex];
                                readIndex++;
                            }

                            // send block of data
                            m_ioStream.sendBytes(m_xmitBuf);

                            // update progress bar
                            publish(readIndex);
                            if (Thread.interrupted()) {
                                break outer;
                            }
                        }

                        // send remaining bytes as individual characters
                        for (int remainingIndex = 0; remainingIndex < remainingBytes; remainingIndex++) {
                            m_ioStream.sendChar((char) m_appCodeContent[readIndex]);
                            readIndex++;

                            // update progress bar
                            publish(readIndex);
                            if (Thread.interrupted()) {
                                break;
                            }
                        }           
            }
        };
    }
    
    /**
     * Parses the lookup table as repeating sections: a URL line, then a product name line, then
     * "number|text" assembly lines, ending with "###". Each "###" closes a section and increments
     * key, so key counts completed sections. It returns true only when at least one section closed
     * and no NumberFormatException occurred.
     */
    public boolean loadAppCodeInfoByAssemblyNum() {

        // Emptied first, so a reload does not mix old entries with new ones.
        m_appCodeInfoByAssemblyNum.clearAll();
    	
        boolean status = false;
    	int key = 0;
    	String inStr;
    	String prefix;
    	int asmNum;
    	int lookFor = LOOK_FOR_APP_CODE_URL;
    	        
    	String urlStr = "https://files.example/appcode/assembly_lut";
            URL appcode = null;
		try {
			appcode = new URL(urlStr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		
		BufferedReader bufReader = null;
		try {
			bufReader = new BufferedReader(new InputStreamReader(appcode.openStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (bufReader != null) {
    		Scanner scanner = null;
    		try {
    		scanner = new Scanner(bufReader);
    		while(scanner.hasNextLine() )
            {
            	inStr = scanner.nextLine();
            	int endPos=0;
                  switch (lookFor) {
                      case LOOK_FOR_APP_CODE_URL:
                    	  if (inStr.length() > 8) {
                              prefix = inStr.substring(0, 7);
                              prefix.toUpperCase();
                              if (prefix.compareToIgnoreCase("HTTP://") == 0) {
                            	  m_appCodeInfoByAssemblyNum.setAppCodeUrl(key, inStr);
                                  lookFor = LOOK_FOR_PRODUCT_NAME;
                              }
                    	  }
                    	  break;
                      case LOOK_FOR_PRODUCT_NAME:
                    	  // The line right after the URL is taken as the product name whatever it
                    	  // contains.
                    	  m_appCodeInfoByAssemblyNum.setProductName(key, inStr);
                          lookFor = LOOK_FOR_ASSEMBLY_NUMBER;
                  	  break;
                      case LOOK_FOR_ASSEMBLY_NUMBER:
                        // parse the string for assembly number and build assembly
                          endPos = inStr.indexOf('|');
                          // A line "1234|Board A" stores assembly 1234 under the current key with
                          // "Board A"; a '|' at position 0 or no '|' at all makes the line a
                          // separator candidate instead.
                          if (endPos > 0) {
                              asmNum = Integer.parseInt(inStr.substring(0, endPos));
                              m_appCodeInfoByAssemblyNum.setItemToLookupTable(asmNum, key, inStr.substring(endPos + 1));
                          }
                          else { 
                        	  // check for the ### section separator
                        	    prefix = inStr.length() >= 3 ? inStr.substring(0, 3) : inStr;
      	                        // Any other line in this state is ignored, so blank or comment
      	                        // lines between assembly entries do no harm.
      	                        if (prefix.compareTo("###") == 0) {
      	                        	lookFor = LOOK_FOR_APP_CODE_URL;
      	                        	key++;                        	                        		
      	                        }                          	
                          }
                          break;
                      default:
                    	break;
               	  }	  
            }
		// Sorting runs only when at least one section was closed, and status becomes true only
		// here.
		if (key > 0) {
			status = true;
			// sort the lookup table by assembly number for searching
			m_appCodeInfoByAssemblyNum.sortedAssemblyNumberAndBuildVectors();
		}
		
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    	} finally {
    		if (scanner != null) {
    			scanner.close();
    		}
    	}
 
 		}
		
		return status;
    }
    
    public AppCodeAssemblyNumLut getAppCodeLut() {
    	return m_appCodeInfoByAssemblyNum;
    }

    
    public void loadAppCode() throws IOException {
        // Resolves the URL stored for the selected assembly number in the table loaded earlier.
        String urlStr = m_appCodeInfoByAssemblyNum.getAppCodeUrl(m_assemblyNumber);
        // The lookup table lists each file by an http:// address; it is fetched from that same
        // address over https.
  	    URL appcode = new URL("https" + urlStr.substring(4));
        InputStream in = appcode.openStream();

        ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[XMIT_BUFSIZE];
            int n;
            // Reads in chunks of up to XMIT_BUFSIZE until end of stream, so files of any length
            // are collected.
            while ((n = in.read(buf)) != -1) {
                fileContent.write(buf, 0, n);
            }
        } finally {
            in.close();
        }

        m_appCodeContent = fileContent.toByteArray();
        // The worker splits the file into blocks using this length, and the progress view displays
        // it.
        m_appCodeLength = m_appCodeContent.length;
    }

}
