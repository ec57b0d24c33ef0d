/* Stand-in for Google Cast (not served): describes a receiver application; none is ever launched here. */
package com.google.android.gms.cast;

public final class ApplicationMetadata {
}
