/*
 * Stand-in for Realm Java: a query over the stored objects of one class, by the names of their
 * fields.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

	private interface Condition {
		boolean matches( Object value );
	}

	private final Realm mRealm;
	private final Class<E> mClass;
	private final List<Field> mFields = new ArrayList<>();
	private final List<Condition> mConditions = new ArrayList<>();

	RealmQuery( Realm realm, Class<E> clazz ) {
		mRealm = realm;
		mClass = clazz;
	}

	public RealmQuery<E> equalTo( String fieldName, final Boolean value ) {
		return add( fieldName, new Condition() {
			@Override
			public boolean matches( Object fieldValue ) {
				return value == null ? fieldValue == null : value.equals( fieldValue );
			}
		} );
	}

	public RealmQuery<E> greaterThanOrEqualTo( String fieldName, final Date value ) {
		return add( fieldName, new Condition() {
			@Override
			public boolean matches( Object fieldValue ) {
				return fieldValue != null && !( (Date) fieldValue ).before( value );
			}
		} );
	}

	public RealmResults<E> findAll() {
		return new RealmResults<>( find() );
	}

	/**
	 * Nulls come first in ascending order, last in descending order.
	 */
	public RealmResults<E> findAllSorted( String fieldName, Sort sortOrder ) {
		final Field field = Realm.field( mClass, fieldName );
		List<E> found = find();
		Comparator<E> ascending = new Comparator<E>() {
			@Override
			@SuppressWarnings( "unchecked" )
			public int compare( E a, E b ) {
				Comparable<Object> x = (Comparable<Object>) Realm.get( field, a );
				Object y = Realm.get( field, b );
				if( x == null || y == null ) {
					return x == null ? ( y == null ? 0 : -1 ) : 1;
				}
				return x.compareTo( y );
			}
		};
		Collections.sort( found, sortOrder == Sort.DESCENDING ? Collections.reverseOrder( ascending ) : ascending );
		return new RealmResults<>( found );
	}

	private RealmQuery<E> add( String fieldName, Condition condition ) {
		mFields.add( Realm.field( mClass, fieldName ) );
		mConditions.add( condition );
		return this;
	}

	private List<E> find() {
		List<E> found = new ArrayList<>();
		for( E object : mRealm.objects( mClass ) ) {
			boolean matches = true;
			for( int i = 0; i < mConditions.size() && matches; i++ ) {
				matches = mConditions.get( i ).matches( Realm.get( mFields.get( i ), object ) );
			}
			if( matches ) {
				found.add( object );
			}
		}
		return found;
	}
}
