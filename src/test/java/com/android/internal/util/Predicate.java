// Copy of the hidden platform interface that Fresco uses and the host's Android lacks.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
