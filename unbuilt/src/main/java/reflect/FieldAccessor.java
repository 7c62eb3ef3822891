/*
 * Field-backed member handle that passes the field and its static flag to ReflectedMember.
 */
package reflect;

import java.lang.reflect.Field;

public final class FieldAccessor extends ReflectedMember implements FieldHandle {
    public FieldAccessor(Field field, boolean isStatic) {
        super(field, isStatic);
    }
}
