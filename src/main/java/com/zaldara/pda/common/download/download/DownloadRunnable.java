/*
 * Downloads one file over HTTP on the thread that runs it, and resumes from the length already
 * cached when the server honours a byte range. run() asks DownloadFileUtil for the cached length
 * and sends a ranged GET. It appends the body to a cache file, rewrites a progress file holding
 * two longs (bytes read, total length), and renames the cache once the stream ends. Progress and
 * length updates go to the supplied Handler as they happen, and run sends one final Message
 * carrying the outcome code unless it was stopped before starting. setStop can end the read loop
 * early, and isRunnableComplete becomes true only after that final message is sent.
 */
package com.zaldara.pda.common.download.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.database.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadRunnable implements Runnable{
	private static final String TAG = DownloadRunnable.class.getSimpleName();
	/**下载程序处理后的反馈*/
	private Handler handler;
	/**上下文*/
	private Context mContext;
	/**下载实体*/
	private DownloadEntity mDownloadEntity;
	/**用户是否停止*/
	private boolean isStop = false;
	/**是否完成该任务*/
	private boolean isRunnableComplete = false;
	/**下载进度百分比*/
	public int percentage = -1;
	/**缓存文件读取长度*/
	private long readFileLength;

	/**
	 * 构造函数
	 * */
	public DownloadRunnable(Context context, DownloadEntity downloadEntity, Handler handler){
		this.mContext = context;
		this.mDownloadEntity = downloadEntity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// A task stopped before its thread starts returns without sending any message and without
		// marking itself complete.
		if(isStop){
			return;
		}
		
		LogUtil.e(TAG, "下载任务开始");
		// This message carries the single outcome code; each branch below sets its what, and it is
		// sent after the try block.
		Message msg = Message.obtain();
		
		if(HttpUtil.isNetworkAvailable(mContext)){
			RandomAccessFile cacheRaf = null;
			RandomAccessFile progressRaf = null;
			InputStream inputStream = null;
            // The label lets the early exits jump past the rest of the download to the finally
            // block and the final send, without throwing.
            download:
            try {
            	String url = mDownloadEntity.getUrl().replaceAll(" ", "%20");//转换url中的空格
            	LogUtil.d(TAG, "download url : " + url);
                HttpParams mHttpParams = new BasicHttpParams();
            	HttpConnectionParams.setConnectionTimeout(mHttpParams, 10000);//连接超时10s
            	HttpConnectionParams.setSoTimeout(mHttpParams, 10000);//读取超时10s
                HttpClient mHttpClient = new DefaultHttpClient(mHttpParams);
                HttpGet mHttpGet = new HttpGet(url);
                // The resume point is the number of bytes already held in the cache, for example
                // 3000, which gives the header "bytes=3000-".
                readFileLength = DownloadFileUtil.getDownloadFileLength(mContext, mDownloadEntity);
            	// Identity encoding keeps the content length equal to the bytes written to disk,
            	// so the file offsets stay valid.
            	mHttpGet.setHeader("Accept-Encoding", "identity");
            	mHttpGet.setHeader("RANGE", "bytes=" + readFileLength + "-");
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
                int responseCode = mHttpResponse.getStatusLine().getStatusCode();
                if(responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_PARTIAL_CONTENT){//返回结果不是200或206
                	msg.what = DownloadTask.STATE_SOCKET_TIMEOUT;
                	LogUtil.d(TAG, "socket time out!responseCode : " + responseCode);
                	break download;
                }
                // A 200 means the server ignored the range and is sending the whole file, so the
                // cached bytes are overwritten from offset zero.
                if(responseCode == HttpStatus.SC_OK){//服务器返回完整内容，从头写入
                	readFileLength = 0;
                }
                HttpEntity mHttpEntity = mHttpResponse.getEntity();
                // getContentLength returns -1 when the length is unknown, and that falls into the
                // error branch below.
                long fileLength = mHttpEntity.getContentLength() ;
                
                if(fileLength <= 0){//网页内容长度错误
                	msg.what = DownloadTask.STATE_FILE_SIZE_ERROR;
                	break download;
                }
                
                // For a 206 the body is only the remainder, so 3000 cached bytes plus 7000
                // returned give a total of 10000.
                fileLength += readFileLength;//总的文件长度
                mDownloadEntity.setWebFileLength(fileLength);//更新webfile长度
                File fileCache = DownloadFileUtil.createFileCache(mContext, mDownloadEntity);//创建缓存文件
                File progressFile = DownloadFileUtil.getProgressFile(mDownloadEntity);//获取文件进度文件
                // A null cache file is reported as a lack of free space on whichever storage the
                // entity selects.
                if(fileCache != null){
                	mDownloadEntity.setStatus(DownloadTask.DOWNLOAD_TASK_PREPAER);
        			LogUtil.d(TAG, "prepare download!");
                	handler.sendEmptyMessage(DownloadTask.DOWNLOAD_TASK_PREPAER);
                	DownloadFileUtil.updateDownloadEntity(mContext, mDownloadEntity);
                	cacheRaf = new RandomAccessFile(fileCache, "rw");
                	progressRaf = new RandomAccessFile(progressFile, "rw");//填写缓存进度文件
                	progressRaf.seek(0);//进度文件从0开始
                	// A partial response is appended after the cached part; a full one is written from the start.
                	cacheRaf.seek(readFileLength);//定位到读取长度
                	//存储读取已读取的数据长度和总长度
    				progressRaf.writeLong(readFileLength); 
    				// The progress file holds two longs: the read length at offset 0 and the total
    				// at offset 8. Only the first is rewritten inside the loop.
    				progressRaf.writeLong(fileLength);
                    inputStream = mHttpEntity.getContent();
                    byte[] buffer = new byte[8192];  
                    // isStop is checked once per chunk of up to 8192 bytes, so a stop takes effect
                    // only after the current read returns.
                    while(!isStop){
                        int len = inputStream.read(buffer);  
                        if(len == -1){  
                            break;  
                        }  
                        cacheRaf.write(buffer, 0, len);  
                        readFileLength += len;
                        
                        //存储已读取的数据长度
        				progressRaf.seek(0);
        				// Rewinding to 0 before every write keeps the stored length equal to the
        				// bytes actually written to the cache.
        				progressRaf.writeLong(readFileLength);
        				
        				//获取百分比
        				percentage = DownloadFileUtil.calculateProgressPercentage(readFileLength, fileLength);
        				// The database update and the percentage message happen only when the
        				// percentage rises, for example from 41 to 42, not on every chunk.
        				if(percentage > mDownloadEntity.getPercentage()){
        					mDownloadEntity.setPercentage(percentage);
        					DownloadFileUtil.updateDownloadEntity(mContext, mDownloadEntity);//更新数据百分比
        					//更新百分比消息
        					Message percentageMsg = Message.obtain();
        					percentageMsg.what = DownloadTask.DOWNLOAD_TASK_PROGRESSUPDATE;
        					percentageMsg.arg1 = percentage;
        					handler.sendMessage(percentageMsg);
        				}
        				
        				//更新已读取长度消息
        				Message readLengthMsg = Message.obtain();
        				// Unlike the percentage message, the length message is sent for every
        				// chunk written.
        				readLengthMsg.what = DownloadTask.DOWNLOAD_UPDATE_LENGTH;
        				readLengthMsg.obj = readFileLength;
						handler.sendMessage(readLengthMsg);
                    }  
                    if(isStop){//用户停止下载
                    	msg.what = DownloadTask.STATE_STOP_BY_SELF;
                    	LogUtil.d(TAG, "用户停止下载!");
                    	break download;
                    }
                    // This point is reached only when the stream reported end of data; the cache
                    // becomes the finished file only if the rename succeeds.
                    boolean isRenameSuccess = DownloadFileUtil.renameFileCache(mDownloadEntity);
                    if(isRenameSuccess){
                    	LogUtil.d(TAG, "download successs!");
                    	msg.what = DownloadTask.DOWNLOAD_TASK_COMPLETE;
                    	mDownloadEntity.setStatus(DownloadTask.DOWNLOAD_TASK_COMPLETE);
                    	DownloadFileUtil.updateDownloadEntity(mContext, mDownloadEntity);
                    }else{
                    	msg.what = DownloadTask.STATE_RENAME_FAIL;
                    	LogUtil.d(TAG, "cache file rename fail!");
                    	mDownloadEntity.setStatus(DownloadTask.STATE_RENAME_FAIL);
                    }
                }else{//文件缓存未创建成功
                	if(mDownloadEntity.getIsMemory() == DownloadTask.ISMEMORY){
                		msg.what = DownloadTask.STATE_NOT_ENOUGH_FREE_SPACE_ON_MEMORY;
					}else{
						msg.what = DownloadTask.STATE_NOT_ENOUGH_FREE_SPACE_ON_SDCARD;
					}
                }
            }catch(IllegalArgumentException e){
				LogUtil.w(TAG, "url地址有误：" + e.toString());
				msg.what = DownloadTask.DOWNLOAD_URL_ERROR;
			}catch (ClientProtocolException e) {
				// ClientProtocolException is a subclass of IOException, so it has to be caught
				// before the IOException handler to keep its own code.
				LogUtil.w(TAG, "发送httpget请求异常："  + e.toString());
				msg.what = DownloadTask.DOWNLOAD_CLIENTPROTOCOL_ERROR;
			}catch(IOException e){
				LogUtil.w(TAG, "文件流IO异常：" + e.toString());
				msg.what = DownloadTask.IOEXCEPTION_ERROR;
			}catch(IllegalStateException e){
				LogUtil.w(TAG, "获取entity流失败：" + e.toString());
				msg.what = DownloadTask.ILLEGALSTATE_ERROR;
			}catch (Exception e) {
				LogUtil.w(TAG, "其他异常：" + e.toString());
				msg.what = DownloadTask.OTHER_ERROR;
			}finally{
				// The files and the stream are closed whether the download finished, stopped or
				// failed; a failed close is only logged.
				if(cacheRaf != null){
	            	try {
						cacheRaf.close();
					} catch (IOException e) {
						LogUtil.w(TAG, "raf缓存文件关闭异常：" + e.toString());
					}
	            }
				if(progressRaf != null){
	            	try {
						progressRaf.close();
					} catch (IOException e) {
						LogUtil.w(TAG, "progressRaf缓存文件关闭异常：" + e.toString());
					}
	            }
				if(inputStream != null){
					try {  
						inputStream.close();  
	                } catch (IOException e) { 
	                	LogUtil.e(TAG, "流关闭出现异常：" + e.toString());
	                }
				}
			}
		}else{
			msg.what = 40;
			LogUtil.d(TAG, "network is disable!");
		}
		// The outcome is sent before the completion flag is set, so a caller that polls
		// isRunnableComplete finds the result already queued.
		handler.sendMessage(msg);
		isRunnableComplete = true;
	}

	/**
	 * 设置结束	采用break的方法停止下载
	 * */
	public void setStop(boolean isStop) {
		// This only sets the flag. The read loop notices it at its next chunk, and run skips all
		// work if it is set before the thread starts.
		this.isStop = isStop;
	}

	/**
	 * 是否结束任务运行
	 * */
	public boolean isRunnableComplete() {
		// This stays false for a task stopped before it started, because run returns before
		// setting it.
		return isRunnableComplete;
	}

}
