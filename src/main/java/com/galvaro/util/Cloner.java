package com.galvaro.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of serializable objects.
 */
public class Cloner {
	/**
	 * Returns a deep copy of the object, made by serializing and reading it back.
	 *
	 * @param object a serializable object
	 * @return the copy
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) {
		if (object == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
