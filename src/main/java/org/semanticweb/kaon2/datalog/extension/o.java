package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The evaluation state of an extension predicate, a cursor in the shape of <code>ResultIterator</code>:
 * <code>a_4()</code> the predicate, <code>b_4()</code> the bound arguments, <code>c_3()</code> the bindings,
 * <code>d()</code> the input terms to fill before opening, <code>a_3()</code> the column count,
 * <code>b_3()</code> open, <code>c()</code> close, <code>e()</code> the current row, <code>f()</code> exhausted,
 * <code>g()</code> next, <code>h()</code> the row index.
 */
public interface o {
    f a_4();

    boolean[] b_4();

    int[][] c_3();

    Object[] d();

    int a_3();

    void b_3() throws KAON2Exception;

    void c() throws KAON2Exception;

    Object[] e() throws KAON2Exception;

    boolean f() throws KAON2Exception;

    void g() throws KAON2Exception;

    int h() throws KAON2Exception;
}
