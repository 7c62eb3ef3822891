/*
 * Abstraction over a reflected member exposing its parameters, return type and varargs flag, plus
 * a call that may throw the standard reflection exceptions.
 */
package reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface MemberAccessor {

    List getParameters();

    Member getMember();

    boolean isVarArgs();

    Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;

    Type getReturnType();
}
