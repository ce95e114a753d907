/*
 * Declares a one-method callback, setText(), that takes nothing and returns nothing.
 */
package centrally;

public interface SetTextCall {
    void setText();
}
