package com.jalsavex.util;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * {@link ObjectMap} basically as {@link Serializable} without actual
 * serialization support.
 * 
 */
public class SerializableMap<K, V> extends ObjectMap<K, V> implements
		Serializable {

	/**
	 * Entries live in ObjectMap, which is not Serializable, so default serialization writes none
	 * of them. Keep this id stable.
	 */
	private static final long serialVersionUID = -921020589255471065L;

	public void writeObject(ObjectOutputStream oStream) {
		// TODO implement to save map data
	}

	public void readObject(ObjectInputStream iStream) {
		// TODO implement to load map data
	}

}
