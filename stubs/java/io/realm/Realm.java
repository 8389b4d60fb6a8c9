/*
 * Stand-in for Realm Java (io.realm is not served here): one in-memory object store, kept for
 * the life of the process. copyToRealm stores a copy of an object (and of the objects it links
 * to), queries return the stored objects themselves, so changing them in a transaction changes
 * what is stored; a transaction that throws is rolled back. Writes need a transaction, as in
 * Realm, and one transaction runs at a time.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

	public interface Transaction {
		void execute( Realm realm );

		interface OnSuccess {
			void onSuccess();
		}

		interface OnError {
			void onError( Throwable error );
		}
	}

	/** The stored objects, by class. */
	private static final class Store {
		final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
		final ReentrantLock writeLock = new ReentrantLock();
	}

	private static final Store sStore = new Store();
	private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();
	private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor();
	private static RealmConfiguration sDefaultConfiguration;

	private boolean mClosed;
	private Map<RealmObject, Object[]> mSnapshot;
	private Map<Class<?>, List<RealmObject>> mTablesSnapshot;

	private Realm() {
	}

	public static synchronized void init( Context context ) {
		if( sDefaultConfiguration == null ) {
			sDefaultConfiguration = new RealmConfiguration.Builder().build();
		}
	}

	public static synchronized void setDefaultConfiguration( RealmConfiguration configuration ) {
		if( configuration == null ) {
			throw new IllegalArgumentException( "A non-null RealmConfiguration must be provided" );
		}
		sDefaultConfiguration = configuration;
	}

	public static synchronized Realm getDefaultInstance() {
		if( sDefaultConfiguration == null ) {
			throw new IllegalStateException( "Call `Realm.init(Context)` before calling this method." );
		}
		return new Realm();
	}

	public <E extends RealmObject> RealmQuery<E> where( Class<E> clazz ) {
		checkOpen();
		return new RealmQuery<>( this, clazz );
	}

	public void executeTransaction( Transaction transaction ) {
		checkOpen();
		if( transaction == null ) {
			throw new IllegalArgumentException( "Transaction should not be null" );
		}
		begin();
		try {
			transaction.execute( this );
		} catch( RuntimeException | Error e ) {
			rollBack();
			throw e;
		}
		commit();
	}

	/**
	 * Runs the transaction on Realm's background thread with its own Realm; the callbacks then
	 * run on the calling thread's looper (the main one for a thread without a looper).
	 */
	public void executeTransactionAsync( final Transaction transaction, final Transaction.OnSuccess onSuccess, final Transaction.OnError onError ) {
		checkOpen();
		if( transaction == null ) {
			throw new IllegalArgumentException( "Transaction should not be null" );
		}
		Looper looper = Looper.myLooper();
		final Handler handler = new Handler( looper != null ? looper : Looper.getMainLooper() );
		sAsyncExecutor.execute( new Runnable() {
			@Override
			public void run() {
				Realm realm = new Realm();
				Throwable error = null;
				try {
					realm.executeTransaction( transaction );
				} catch( Throwable e ) {
					error = e;
				} finally {
					realm.close();
				}
				final Throwable result = error;
				handler.post( new Runnable() {
					@Override
					public void run() {
						if( result == null ) {
							if( onSuccess != null ) {
								onSuccess.onSuccess();
							}
						} else if( onError != null ) {
							onError.onError( result );
						}
					}
				} );
			}
		} );
	}

	public <E extends RealmObject> E copyToRealm( E object ) {
		checkInTransaction();
		if( object == null ) {
			throw new IllegalArgumentException( "Null objects cannot be copied into Realm." );
		}
		synchronized( sStore ) {
			return copyIn( object, new IdentityHashMap<RealmObject, RealmObject>() );
		}
	}

	public void delete( Class<? extends RealmObject> clazz ) {
		checkInTransaction();
		synchronized( sStore ) {
			sStore.tables.remove( clazz );
		}
	}

	@Override
	public void close() {
		if( mSnapshot != null ) {
			rollBack();
		}
		mClosed = true;
	}

	<E extends RealmObject> List<E> objects( Class<E> clazz ) {
		checkOpen();
		List<E> objects = new ArrayList<>();
		synchronized( sStore ) {
			List<RealmObject> table = sStore.tables.get( clazz );
			if( table != null ) {
				for( RealmObject object : table ) {
					objects.add( clazz.cast( object ) );
				}
			}
		}
		return objects;
	}

	@SuppressWarnings( "unchecked" )
	private <E extends RealmObject> E copyIn( E object, IdentityHashMap<RealmObject, RealmObject> copies ) {
		if( isStored( object ) ) {
			return object;
		}
		RealmObject done = copies.get( object );
		if( done != null ) {
			return (E) done;
		}
		E copy;
		try {
			Constructor<? extends RealmObject> constructor = object.getClass().getDeclaredConstructor();
			constructor.setAccessible( true );
			copy = (E) constructor.newInstance();
		} catch( ReflectiveOperationException e ) {
			throw new IllegalArgumentException( object.getClass().getName() + " needs a constructor without arguments", e );
		}
		copies.put( object, copy );
		for( Field field : fields( object.getClass() ) ) {
			Object value = get( field, object );
			if( value instanceof RealmObject ) {
				value = copyIn( (RealmObject) value, copies );
			} else if( value instanceof RealmList ) {
				RealmList<RealmObject> list = new RealmList<>();
				for( Object item : (RealmList<?>) value ) {
					list.add( item == null ? null : copyIn( (RealmObject) item, copies ) );
				}
				value = list;
			} else if( value instanceof Date ) {
				value = new Date( ( (Date) value ).getTime() );
			} else if( value instanceof byte[] ) {
				value = ( (byte[]) value ).clone();
			}
			set( field, copy, value );
		}
		List<RealmObject> table = sStore.tables.get( copy.getClass() );
		if( table == null ) {
			table = new ArrayList<>();
			sStore.tables.put( copy.getClass(), table );
		}
		table.add( copy );
		return copy;
	}

	private boolean isStored( RealmObject object ) {
		List<RealmObject> table = sStore.tables.get( object.getClass() );
		if( table != null ) {
			for( RealmObject stored : table ) {
				if( stored == object ) {
					return true;
				}
			}
		}
		return false;
	}

	private void begin() {
		if( mSnapshot != null ) {
			throw new IllegalStateException( "The Realm is already in a write transaction." );
		}
		sStore.writeLock.lock();
		synchronized( sStore ) {
			mTablesSnapshot = new HashMap<>();
			mSnapshot = new IdentityHashMap<>();
			for( Map.Entry<Class<?>, List<RealmObject>> table : sStore.tables.entrySet() ) {
				mTablesSnapshot.put( table.getKey(), new ArrayList<>( table.getValue() ) );
				for( RealmObject object : table.getValue() ) {
					List<Field> fields = fields( object.getClass() );
					Object[] values = new Object[ fields.size() * 2 ];
					for( int i = 0; i < fields.size(); i++ ) {
						Object value = get( fields.get( i ), object );
						values[ 2 * i ] = value;
						// A list field keeps its list, so its items are remembered apart.
						values[ 2 * i + 1 ] = value instanceof RealmList ? new ArrayList<Object>( (RealmList<?>) value ) : null;
					}
					mSnapshot.put( object, values );
				}
			}
		}
	}

	private void commit() {
		mSnapshot = null;
		mTablesSnapshot = null;
		sStore.writeLock.unlock();
	}

	@SuppressWarnings( "unchecked" )
	private void rollBack() {
		synchronized( sStore ) {
			sStore.tables.clear();
			sStore.tables.putAll( mTablesSnapshot );
			for( Map.Entry<RealmObject, Object[]> entry : mSnapshot.entrySet() ) {
				List<Field> fields = fields( entry.getKey().getClass() );
				Object[] values = entry.getValue();
				for( int i = 0; i < fields.size(); i++ ) {
					set( fields.get( i ), entry.getKey(), values[ 2 * i ] );
					if( values[ 2 * i + 1 ] != null ) {
						RealmList<RealmObject> list = (RealmList<RealmObject>) values[ 2 * i ];
						list.clear();
						list.addAll( (List<RealmObject>) values[ 2 * i + 1 ] );
					}
				}
			}
		}
		commit();
	}

	private void checkOpen() {
		if( mClosed ) {
			throw new IllegalStateException( "This Realm instance has already been closed, making it unusable." );
		}
	}

	private void checkInTransaction() {
		checkOpen();
		if( mSnapshot == null ) {
			throw new IllegalStateException( "Changing Realm data can only be done from inside a transaction." );
		}
	}

	/** The stored fields of a class: all its instance fields but transient ones. */
	static List<Field> fields( Class<?> clazz ) {
		synchronized( sFields ) {
			List<Field> fields = sFields.get( clazz );
			if( fields == null ) {
				fields = new ArrayList<>();
				for( Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass() ) {
					for( Field field : c.getDeclaredFields() ) {
						int modifiers = field.getModifiers();
						if( !Modifier.isStatic( modifiers ) && !Modifier.isTransient( modifiers ) && !field.isSynthetic() ) {
							field.setAccessible( true );
							fields.add( field );
						}
					}
				}
				sFields.put( clazz, fields );
			}
			return fields;
		}
	}

	static Field field( Class<?> clazz, String name ) {
		for( Field field : fields( clazz ) ) {
			if( field.getName().equals( name ) ) {
				return field;
			}
		}
		throw new IllegalArgumentException( "Invalid field name: '" + name + "' in class " + clazz.getSimpleName() );
	}

	static Object get( Field field, Object object ) {
		try {
			return field.get( object );
		} catch( IllegalAccessException e ) {
			throw new IllegalStateException( e );
		}
	}

	private static void set( Field field, Object object, Object value ) {
		try {
			field.set( object, value );
		} catch( IllegalAccessException e ) {
			throw new IllegalStateException( e );
		}
	}
}
