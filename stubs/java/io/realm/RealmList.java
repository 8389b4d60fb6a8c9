/*
 * Stand-in for Realm Java: the list type of to-many fields of stored classes, a plain list here.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

	private final List<E> mItems = new ArrayList<>();

	public RealmList() {
	}

	@Override
	public E get( int location ) {
		return mItems.get( location );
	}

	@Override
	public int size() {
		return mItems.size();
	}

	@Override
	public void add( int location, E object ) {
		mItems.add( location, object );
	}

	@Override
	public E set( int location, E object ) {
		return mItems.set( location, object );
	}

	@Override
	public E remove( int location ) {
		return mItems.remove( location );
	}
}
