/*
 * Wraps an EGLConfig array in a list that pairs each config with its position in that array.
 */
package com.brilabex.aura.clazz;

import android.util.Pair;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;

public class EglConfigsArray {
	private ArrayList<Pair<Integer, EGLConfig>>	arr = null;

	public EglConfigsArray(EGLConfig[] arr)
	{
		// With a null or empty array no list is built.
		if(arr!=null&&arr.length>0)
		{
			this.arr = new ArrayList<Pair<Integer, EGLConfig>>();
			for (int i = 0; i < arr.length; i++)
			{
				this.arr.add(i,new Pair<Integer, EGLConfig>(i, arr[i]));
			}
		}
	}
	/**
	 * Returns the stored position, which always equals index here.
	 */
	protected int get(int index){
		return arr.get(index).first;
	}
	public EGLConfig getConfig(int index){
		return arr.get(index).second;
	}
	public int size(){
		return arr.size();
	}
}
