/*
 * Small stand-in for JAI's SeekableStream (com.sun.media.jai.codec), which no registry serves.
 * Written from this project's callers, which only use it as a type: an InputStream.
 */
package com.sun.media.jai.codec;

import java.io.InputStream;

public abstract class SeekableStream extends InputStream {
}
