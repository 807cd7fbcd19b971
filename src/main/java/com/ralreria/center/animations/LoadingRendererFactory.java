/*
 * Maps integer ids to renderer classes and builds them by reflection. Only id 6 is registered, for
 * RotatingDotsRenderer.
 */
package com.ralreria.center.animations;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class LoadingRendererFactory {
	private static final SparseArray<Class<? extends LoadingRenderer>> renderers;

	static {
		renderers = new SparseArray<>();
		renderers.put(6, RotatingDotsRenderer.class);
	}

	// Instantiates the registered renderer through its (Context) constructor
	public static LoadingRenderer create(Context context, int rendererId) throws IllegalAccessException,
			InstantiationException, InvocationTargetException {
		Class<? extends LoadingRenderer> rendererClass = renderers.get(rendererId);
		LoadingRenderer renderer = null;
		// Looks for a declared constructor that takes exactly one Context and makes it accessible,
		// since the renderer's constructor is package-private. An unregistered id gives a null
		// class here, so this call throws NullPointerException. A class with no such constructor
		// ends in InstantiationException.
		for (Constructor<?> create : rendererClass.getDeclaredConstructors()) {
			Class<?>[] paramTypes = create.getParameterTypes();
			if (paramTypes != null && paramTypes.length == 1 && paramTypes[0].equals(Context.class)) {
				create.setAccessible(true);
				renderer = (LoadingRenderer) create.newInstance(context);
				break;
			}
		}
		if (renderer == null) {
			throw new InstantiationException();
		}
		return renderer;
	}
}
