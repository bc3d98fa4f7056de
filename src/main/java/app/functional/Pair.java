/*
 * Holds two values as one immutable, serializable object whose equality, hash and text form all
 * come from both parts; component1 and component2 return the same fields as the getters.
 */
package app.functional;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Any Pair type arguments pass this check; only the stored values are compared, each with
        // null-aware equality.
        if (!(other instanceof Pair)) return false;
        Pair<?, ?> otherPair = (Pair)other;
        if (!Intrinsics.areEqual(this.first, otherPair.first)) return false;
        if (!Intrinsics.areEqual(this.second, otherPair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null parts hash as 0; for part hashes 2 and 3 the result is 2*31+3 = 65, and int
        // overflow simply wraps.
        int hash = (this.first == null ? 0 : this.first.hashCode()) * 31;
        hash += this.second == null ? 0 : this.second.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
