/*
 * Holds an immutable name/value pair with value semantics: two instances are equal when both
 * fields match, and the hash is built from both fields in the same way.
 */
package com.brilabex.aura.analytics.dataclass;

public final class AbTest {

    public final String mName;
    public final String mValue;

    public AbTest(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    @Override
    public String toString() {
        return "AbTest: name = [" + mName + "], value = [" + mValue + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // An instance with a null name or value is equal only to itself, through the identity
        // check above.
        if (null != mName && null != mValue)
        {
            AbTest abTest = (AbTest) o;
            if (mName.equals(abTest.mName) && mValue.equals(abTest.mValue))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (null != mName && null != mValue)
            return 31 * mName.hashCode() + mValue.hashCode();
        return super.hashCode();
    }

}
