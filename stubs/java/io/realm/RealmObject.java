/*
 * Stand-in for Realm Java (io.realm is not served here): the superclass of stored classes. The
 * stand-in stores the objects themselves, in memory (see Realm).
 */
package io.realm;

public abstract class RealmObject {
}
