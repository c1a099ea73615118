/*
 * Mutable triple of ints with value equality over all three fields and a test for all of them
 * being zero.
 */
package app.model;

public class IntTriple {
    public int first;
    public int second;
    public int third;

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof IntTriple)) {
            return false;
        }

        // Fields are compared in order and later checks run only while earlier ones matched, so
        // (1,2,3) against (1,5,3) fails at second.
        boolean isOk = first == ((IntTriple) object).first;

        if (isOk) {
            isOk = second == ((IntTriple) object).second;
        }

        if (isOk) {
            isOk = third == ((IntTriple) object).third;
        }
        return isOk;
    }

    public IntTriple() {
    }

    public IntTriple(int one, int two, int three) {
        first = one;
        second = two;
        third = three;
    }

    public boolean isZero() {
        return ((first == 0) && (second == 0) && (third == 0));
    }

}
