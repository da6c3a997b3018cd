/*
 * Downloads one URL into a file through a sibling ".tmp" file, resuming from the bytes already in
 * that file with an HTTP Range header. Progress, completion, interruption and errors reach the
 * DownloadHandler as messages whose arg1 tells them apart. The work runs only when external
 * storage is mounted and the network is connected; otherwise the thread ends without sending any
 * message. Interrupting the thread stops the transfer between reads and reports an interruption,
 * leaving the .tmp file for a later resume, and only a read to the end of the stream renames it to
 * the final path.
 */
package com.tcs.tcsinsights.thread;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.downloadmanager.DownloadHandler;
import com.tcs.tcsinsights.net.NetUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * Class for downloading the file
 */
public class DownloadThread extends Thread {

	private String url;
	private long totalSize;
	private RandomAccessFile outputStream;
	private HttpGet httpGet;
	private HttpClient client;
	private HttpResponse response;
	private DownloadHandler downloadHandler;
	private String downloadPath;
	/**
	 * For a path such as "/dir/a.pdf" the partial data goes to "/dir/a.pdf.tmp".
	 */
	private String tmpDwnloadPath;
	boolean isDownlodComplete = false;
	/**
	 * Written by the download loop and read by runnables posted to the handler; a runnable reads
	 * it when it runs, so it may report a later value than the one current when it was posted.
	 */
	Integer progress = 0;

	/***
	 * Constructor for Class for downloading the file
	 * 
	 * @param url the url for download
	 * @param downloadHandler Handler
	 * @param downloadPath File storage Path
	 */
	public DownloadThread(String url, DownloadHandler downloadHandler, String downloadPath) {
		this.url = url;
		this.downloadHandler = downloadHandler;
		this.downloadPath = downloadPath;

		// adding .tmp to the downloadPath
		tmpDwnloadPath = downloadPath + "." + "tmp";
	}

	/**
	 * Only passes writes on to RandomAccessFile, so it behaves like the base class.
	 */
	final class ProgressReportingRandomAccessFile extends RandomAccessFile {

		public ProgressReportingRandomAccessFile(File file, String mode) throws FileNotFoundException {
			super(file, mode);
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			super.write(buffer, offset, count);
		}
	}

	public void run() {
		try {

			Boolean check_sd_card_mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			boolean isConnected = NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext());
			// Only spaces are encoded; other characters in the URL are sent unchanged.
			if (url.contains(" ")) {
				url = url.replaceAll(" ", "%20");
			}

			if (check_sd_card_mounted && isConnected) {
				try {

					File tmpDwnloadFile = new File(tmpDwnloadPath);
					long downloadedBytes = 0;
					httpGet = new HttpGet(url);
					// Adding download header for resume
					if (tmpDwnloadFile.exists()) {
						downloadedBytes = tmpDwnloadFile.length();
						httpGet.addHeader("Range", "bytes=" + downloadedBytes + "-");
					}

					client = new DefaultHttpClient();
					response = client.execute(httpGet);
					// An error reply, such as a file the host lacks, is no file: it is reported as a
					// failure. 416 means the partial file already holds the whole file.
					int status = response.getStatusLine().getStatusCode();
					if (status >= 400 && status != 416) {
						throw new IOException(response.getStatusLine().toString());
					}

					totalSize = response.getEntity().getContentLength();
					// An unknown length is replaced by 10000 so the progress division has a
					// nonzero divisor; progress then counts 1 per 100 bytes, so 2500 bytes read
					// gives 25.
					if (totalSize == -1) {
						totalSize = 10000;
					}
					final long THIS_TOTAL_SIZE = totalSize;

					// Mode "rw" creates the file if needed and keeps existing bytes, which the
					// resume depends on.
					outputStream = new ProgressReportingRandomAccessFile(tmpDwnloadFile, "rw");
					// A server that ignores the range sends the whole file (200, not 206), so the
					// partial file is started again instead of appended to.
					if (downloadedBytes > 0 && response.getStatusLine().getStatusCode() == 200) {
						outputStream.setLength(0);
						downloadedBytes = 0;
					}

					InputStream _inputStream = response.getEntity().getContent();
					if (_inputStream != null && outputStream != null) {

						BufferedInputStream in = new BufferedInputStream(_inputStream, 8192);
						try {
							byte data[] = new byte[8192];
							int count = -1;
							long total = downloadedBytes;

							// The interrupt flag is checked before each read, so a stop takes
							// effect between chunks of at most 8192 bytes.
							boolean isStopped = Thread.currentThread().isInterrupted();
							do {
								try {

									isStopped = Thread.currentThread().isInterrupted();

									if (isStopped) {
										break;
									}
									count = in.read(data);
									if (count != -1) {
										Log.v("Count -- " + String.valueOf(count), "");
										// Seeking to the current end makes each chunk append after
										// the bytes already written, including those from an
										// earlier run.
										outputStream.seek(outputStream.length());
										total += count;

										// For example 4096 bytes out of 8192 gives 50.
										progress = (int) (total * 100 / THIS_TOTAL_SIZE);

										Log.v("TOTAL SIZE-- " + String.valueOf(THIS_TOTAL_SIZE) + "PROGRESS -- "
												+ progress + "TOTAL -- " + String.valueOf(total) + "<><>" + this.toString(), "");

										// The progress message is built on the handler's thread
										// through updateStatus instead of on this thread.
										downloadHandler.post(new Runnable() {

											@Override
											public void run() {
												updateStatus(progress);
											}
										});

										outputStream.write(data, 0, count);

									}
								} catch (Exception e) {
									throw e;
								}

							} while (count != -1);
							// Only a break on interrupt leaves isStopped true; reaching the end of
							// the stream counts as complete.
							if (isStopped) {
								isDownlodComplete = false;
							} else {
								isDownlodComplete = true;
							}

							if (isDownlodComplete) {
								try {
									File newFile = new File(downloadPath);
									// The final file name appears only after the whole stream has
									// been read.
									tmpDwnloadFile.renameTo(newFile);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = DownloadHandler.getStringMessage(DownloadHandler.KEY_DOWNLOAD_HANDLER,
										"Download Complete");
								msg.arg1 = DownloadHandler.KEY_DOWNLOAD_COMPLETE;
								downloadHandler.sendMessage(msg);

							} else {
								Message msg = DownloadHandler.getStringMessage(DownloadHandler.KEY_DOWNLOAD_HANDLER,
										"Download Puased");
								// The .tmp file is kept, so the next DownloadThread for the same
								// path resumes from its length.
								msg.arg1 = DownloadHandler.KEY_DOWNLOAD_INTERRUPTED;
								downloadHandler.sendMessage(msg);

							}
						} catch (Exception e) {
							// A transfer error goes on, after the streams are closed, to the outer
							// catch, which reports it with code 1000.
							throw e;
						} finally {
							// Runs on success and on failure, so the file and streams are closed
							// before any message from the outer catch.
							client = null;
							outputStream.close();
							in.close();
							_inputStream.close();
						}
					}
				} catch (Exception exp) {
					// Failures of the request, the file or the transfer end up here.
					Message msg = DownloadHandler.getStringMessage(DownloadHandler.KEY_DOWNLOAD_HANDLER,
							exp.getMessage());
					// The exception's message text is the payload, and KEY_EXCEPTION marks it as a
					// failure.
					msg.arg1 = DownloadHandler.KEY_EXCEPTION;
					downloadHandler.sendMessage(msg);
				}
			}
		} catch (Exception exception) {

		}
	}

	/**
	 * Wraps the percentage in an integer message tagged KEY_DOWNLOAD_PROGRESS; a failure to send
	 * is ignored.
	 */
	private void updateStatus(int progress) {
		try {
			Message msg = DownloadHandler.getIntegerMessage(DownloadHandler.KEY_DOWNLOAD_HANDLER, progress);
			msg.arg1 = DownloadHandler.KEY_DOWNLOAD_PROGRESS;
			downloadHandler.sendMessage(msg);
		} catch (Exception exp) {
		}
	}
}
