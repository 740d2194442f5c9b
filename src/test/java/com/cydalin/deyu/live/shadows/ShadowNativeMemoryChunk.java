/*
 * Gives NativeMemoryChunk's native methods host memory under Robolectric. Allocation, freeing,
 * byte copies and single-byte reads all go through one sun.misc.Unsafe instance. The addresses
 * nativeAllocate returns are raw host pointers that the other methods read and write, so each
 * chunk must be freed through nativeFree.
 */
package com.cydalin.deyu.live.shadows;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sun.misc.Unsafe;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

/**
 * Backs NativeMemoryChunk's native methods with off-heap memory on the host.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
	private static final Unsafe UNSAFE = unsafe();

	/**
	 * Unsafe has no public factory, so its singleton field theUnsafe is read by reflection. A
	 * failure here surfaces while the class is being initialised.
	 */
	private static Unsafe unsafe() {
		try {
			Field field = Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			return (Unsafe) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected static long nativeAllocate(int size) {
		return UNSAFE.allocateMemory(size);
	}

	@Implementation
	protected static void nativeFree(long address) {
		UNSAFE.freeMemory(address);
	}

	@Implementation
	protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
		UNSAFE.copyMemory(null, address, array, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, count);
	}

	@Implementation
	protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
		UNSAFE.copyMemory(array, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, address, count);
	}

	@Implementation
	protected static void nativeMemcpy(long dest, long src, int count) {
		UNSAFE.copyMemory(src, dest, count);
	}

	@Implementation
	protected static byte nativeReadByte(long address) {
		return UNSAFE.getByte(address);
	}
}
