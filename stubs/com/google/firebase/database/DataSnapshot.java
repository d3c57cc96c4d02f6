// Local stand-in for com.google.firebase.database.DataSnapshot (not the real Firebase library):
// an unchangeable copy of the value at one path of the stand-in FirebaseDatabase tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : (T) convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
                }
            }
        }
        return children;
    }

    private static Number number(Object v) {
        return v instanceof Number ? (Number) v : new BigDecimal(v.toString().trim());
    }

    private static Object convert(Object v, Class<?> type) {
        // Here any value becomes text for String and numeric text is parsed for number types,
        // where Firebase's class mapper throws a DatabaseException on such type mismatches.
        if (type == String.class) {
            return v.toString();
        }
        if (type == Long.class || type == long.class) {
            return number(v).longValue();
        }
        if (type == Integer.class || type == int.class) {
            return number(v).intValue();
        }
        if (type == Double.class || type == double.class) {
            return number(v).doubleValue();
        }
        if (type == Boolean.class || type == boolean.class) {
            return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString());
        }
        if (type.isInstance(v)) {
            return FirebaseDatabase.copy(v);
        }
        if (!(v instanceof Map)) {
            throw new RuntimeException("cannot convert " + v.getClass().getName() + " to " + type.getName());
        }
        Map<?, ?> map = (Map<?, ?>) v;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            // Only public setters fill the object here; Firebase's class mapper also fills public
            // fields.
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers())) {
                    Object item = map.get(DatabaseReference.propertyName(name, 3));
                    if (item != null) {
                        method.invoke(bean, convert(item, method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot make a " + type.getName(), e);
        }
    }
}
