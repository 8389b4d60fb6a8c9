/*
 * Stand-in for Realm Java: the stored objects a query found, in their order. Changing one of them
 * inside a transaction changes the stored object.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

	private final List<E> mItems;

	RealmResults( List<E> items ) {
		mItems = items;
	}

	@Override
	public E get( int location ) {
		return mItems.get( location );
	}

	@Override
	public int size() {
		return mItems.size();
	}

	public E first() {
		if( mItems.isEmpty() ) {
			throw new IndexOutOfBoundsException( "No results were found." );
		}
		return mItems.get( 0 );
	}
}
