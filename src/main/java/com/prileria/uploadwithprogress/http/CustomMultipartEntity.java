/*
 * Counts the bytes of a multipart request body as they are written, and reports the running total
 * to a listener. writeTo gives the parent entity a CountingOutputStream built around the caller's
 * stream. Each write passes its bytes to that stream first, then adds them to the count and
 * reports the new total. A fresh counter starting at zero is made on every writeTo call, so a
 * second write of the entity starts counting from zero again.
 */
package com.prileria.uploadwithprogress.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 写出请求体时报告进度的MultipartEntity
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public static interface ProgressListener {
		/**
		 * @param num 到目前为止已写出的总字节数（累计值）
		 */
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// 直接写整段，不走FilterOutputStream逐字节的实现
			out.write(b, off, len);
			// The total is reported once per write call, so progress steps match the sizes of the
			// parent's writes: writes of 4096 and then 100 bytes report 4096 and then 4196.
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

}
