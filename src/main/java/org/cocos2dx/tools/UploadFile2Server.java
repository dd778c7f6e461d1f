/*
 * Sends form fields and files to an HTTP endpoint as a multipart/form-data body and keeps the
 * first line of a 200 response in the static retbuff. Every upload overload ends in the
 * five-argument fileupload. The params-only overload uses GET with an empty callback. The file
 * overloads use POST with a callback that can delete the sent files and clear their map. The body
 * is written in a fixed order: one part per file, then one part per field, then the closing
 * boundary. The completion Runnable runs only after an HTTP 200.
 */
package org.cocos2dx.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：上传文件文件给服务器
 */
public class UploadFile2Server {
    private static String newName="htys.mp3";
    /**
     * Reset to "" at the start of every call and filled only on a 200 response, so callers read it
     * after the call returns.
     */
    public  static  String retbuff;
    public UploadFile2Server() {
    }

    /**
     * 上传多个文件到服务器
     *
     * @param url
     *              请求地址
     * @param params
     *              请求参数
     * @param filemap
     *              文件参数
     * @param complete
     *              完成后续
     * @throws IOException
     */
    public static void fileupload(String url,Map<String, String> params,Map<String, File> filemap,final     Runnable complete) throws IOException {

        fileupload(url, params, filemap, complete,"POST");
    }
    public static void fileupload(final String url,Map<String, String> params,Map<String, File>filemap,final     Runnable complete,String ReqMod ) throws IOException {
        // If a later step throws or the server answers with a code other than 200, the caller sees
        // an empty string rather than the previous reply.
        retbuff="";
        URL uploadUrl = new URL(url);
        String BOUNDARY = "----WebKitFormBoundaryDwvXSRMl0TBsL6kW";
        String PREFIX = "--", LINE_END = "\r\n";
        HttpURLConnection conn = (HttpURLConnection) uploadUrl.openConnection();
        conn.setDoOutput(true);// 允许输出
        Log.d("ddt2","UploadFile2Server fileupload1");
        conn.setDoInput(true);
        conn.setUseCaches(false);// 不允许使用缓存
        conn.setRequestMethod(ReqMod);
        conn.setRequestProperty("Accept","*/*");
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("user-agent", "Android WYJ");
        conn.setRequestProperty("Charsert", "UTF-8");
        Log.d("ddt2","UploadFile2Server fileupload2");

        conn.setRequestProperty("Accept-Encoding","gzip,deflate");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
        Log.d("ddt2","UploadFile2Server fileupload3");
        DataOutputStream outStream = new DataOutputStream(    conn.getOutputStream());
        // Spells out PREFIX + BOUNDARY + "--" + CRLF literally, so a change to BOUNDARY must be
        // copied here or the body will never be closed correctly.
        byte[] end_data = ("------WebKitFormBoundaryDwvXSRMl0TBsL6kW--\r\n").getBytes();
		Log.d("ddt2","UploadFile2Server fileupload4");
		// File parts are written only for POST; form fields are written for any method.
		if("POST".equals(ReqMod) ) {
			if (filemap != null && !filemap.isEmpty()) {
				// 发送文件数据
				for (Map.Entry<String, File> file : filemap.entrySet()) {
					File fileInput = file.getValue();
					Log.d("ddt2","UploadFile2Server fileupload4 " + file.getKey());
					// The field name is the map key, while the filename is only the last path
					// component of the file. For the single-file upload, both come from the same
					// path.
					String key=      "Content-Disposition: form-data;name=\"" +  file.getKey() + "\";filename=\"" +  fileInput.getName() + "\"\r\n" ;
					StringBuilder         sb = new StringBuilder();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);

					sb.append(key);
					// Every file part is labelled image/jpg, whatever its real content.
					sb.append("Content-Type: " +                    "image/jpg"                                      + LINE_END +                    LINE_END);

					outStream.write(sb.toString().getBytes());
					//数据部分
					 DataInputStream in = new DataInputStream(new FileInputStream(fileInput));
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					try {
						while ((bytes = in.read(bufferOut)) != -1) {
							outStream.write(bufferOut, 0, bytes);
						}
					} finally {
						// The file stream is closed even if writing to the connection fails
						// part-way.
						in.close();
					}
					// The CRLF ends the file data, so the next boundary starts on its own line.
					outStream.write(LINE_END.getBytes());
				}
			}
		}
		Log.d("ddt2","UploadFile2Server fileupload5");
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
				Log.d("ddt2","UploadFile2Server fileupload5 " +                    entry.getKey());
				Log.d("ddt2","UploadFile2Server fileupload5 v " +                    entry.getValue());
                String key="Content-Disposition: form-data; name=\"" +entry.getKey()+"\"";

                StringBuilder sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append(key);
                sb.append(LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue()).append(LINE_END);
                outStream.write(sb.toString().getBytes());
            }
        }
        outStream.write(end_data);
        outStream.flush();
        outStream.close();
		// The first getResponseCode call completes the request and waits for the status, and the
		// second call reuses that status.
		Log.d("ddt2","UploadFile2Server fileupload6 " + conn.getResponseCode());
		 if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
			try {
				Log.d("ddt2","UploadFile2Server 111111111111111");
				InputStreamReader streamReader = new InputStreamReader(conn.getInputStream(),
						"utf-8");
					Log.d("ddt2","UploadFile2Server 111111111111112");
				BufferedReader reader = new BufferedReader(streamReader);

				Log.d("ddt2","UploadFile2Server 111111111111113");

					// Only the first line of the reply is kept, and an empty body becomes "".
					if((retbuff=reader.readLine())==null)
					retbuff="";

				Log.d("ddt2","UploadFile2Server 111111111111114");
				reader.close();

				Log.d("ddt2","UploadFile2Server 111111111111115");
				streamReader.close();

				Log.d("ddt2","UploadFile2Server 111111111111116");
			}catch (Exception e) {
				retbuff="";
				e.printStackTrace();
			}

			// The callback also runs when reading the reply failed, but it never runs on other
			// status codes. Files are therefore kept unless the upload returned 200.
			if(complete!=null)complete.run();

		}
        Log.d("ddt2","UploadFile2Server fileupload7 "  );
    }


    /**
     * When delfiles is true, the callback deletes every sent file and clears the caller's map
     * after a 200 response. With false, the callback does nothing.
     */
    public static void fileupload(final String url, Map<String, String> params,    Map<String, File> filemap,final boolean delfiles) throws IOException {

         fileupload(url, params, filemap,new Runnable() {
			 @Override
			 public void run() {
				 if(delfiles)
				 if(filemap!=null&& !filemap.isEmpty()){
				 for (Map.Entry<String, File> file : filemap.entrySet()) {
					 File fileInput = file.getValue();
					 fileInput.delete();	 	}
				 	filemap.clear();
				 }

			 }
		 });
    }

    /**
     * Sends only the fields with GET. Exceptions are printed and swallowed, so callers learn
     * nothing of failures except through retbuff.
     */
    public static void upload( Map<String, String>params,String url){
        try {
            fileupload(url,params,null,new Runnable() {
                @Override
                public void run() {
                }
            },"GET" );
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Wraps one path into a new map keyed by the path itself and uploads it with POST. Errors are
     * printed, not thrown.
     */
    public  static void upload(String filepathName,  Map<String, String>params, String url,boolean delfiles){
        try{

            Map<String, File>filemap=new HashMap<String,File>();

            filemap.put( filepathName,new File(filepathName));
			Log.d("ddt2","UploadFile2Server 2fileupload" );
            fileupload(url,params,filemap,delfiles);

        }catch (Exception e){

            e.printStackTrace();
        }

    }
    /**
     * Uses the caller's map directly, so with delfiles set that map is emptied after a 200
     * response.
     */
    public    static void  upload(Map<String, File>filemap,  Map<String, String>params, String url,boolean delfiles){
        try{
            fileupload(url,params,filemap,delfiles);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
