// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts app objects to document data and back, the way the SDK's class mapper does: public
 * getters (getX/isX) and public fields are the properties, @Exclude leaves one out, @PropertyName
 * on a getter or setter gives its field name; reading uses
 * public setters, public fields, or the private field behind a getter; unknown fields are skipped.
 * Document data holds only null, String, Boolean, Long, Double, Date, List, Map (and FieldValue
 * sentinels before they are applied).
 */
final class DocumentMapper {

    private DocumentMapper() {
    }

    // region writing
    static Map<String, Object> serializeData(Object data) {
        if (data == null) {
            throw new IllegalArgumentException("Provided data must not be null.");
        }
        Object value = serialize(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: " + data.getClass().getName());
        }
        //noinspection unchecked
        return (Map<String, Object>) value;
    }

    static List<Object> serializeList(Collection<?> values) {
        List<Object> list = new ArrayList<>();
        for (Object item : values) {
            list.add(serialize(item));
        }
        return list;
    }

    static Object serialize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof FieldValue || value instanceof Date) {
            return value;
        }
        // Short and Byte are widened to long in this stub, whereas the SDK's mapper refuses those
        // number types and accepts only int, long, float and double.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        // Characters become one-character strings in this stub, whereas the SDK's mapper rejects a
        // Character with an error asking for a String.
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                map.put((String) entry.getKey(), serialize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            return serializeList((Collection<?>) value);
        }
        // Arrays are turned into lists in this stub, whereas the SDK's mapper refuses to serialize
        // arrays and asks for a List instead.
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(serialize(item));
            }
            return list;
        }
        return serializeBean(value);
    }

    private static Map<String, Object> serializeBean(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method method : bean.getClass().getMethods()) {
            String property = getterProperty(method);
            // A second getter that maps to the same property name is skipped silently in this
            // stub, whereas the SDK's mapper throws on conflicting getters.
            if (property == null || map.containsKey(property)) continue;
            try {
                map.put(property, serialize(method.invoke(bean)));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize property " + property, e);
            }
        }
        // @PropertyName on a public field is ignored in this stub, so the field keeps its Java
        // name; the SDK honours that annotation on fields as well as on methods.
        for (Field field : bean.getClass().getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Exclude.class)) continue;
            if (map.containsKey(field.getName())) continue;
            try {
                map.put(field.getName(), serialize(field.get(bean)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Could not serialize field " + field.getName(), e);
            }
        }
        return map;
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0) return null;
        if (method.getDeclaringClass() == Object.class || method.getReturnType() == Void.TYPE) return null;
        if (method.isAnnotationPresent(Exclude.class)) return null;
        String name = method.getName();
        boolean getter = (name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == Boolean.TYPE || method.getReturnType() == Boolean.class));
        if (getter && method.isAnnotationPresent(PropertyName.class)) return method.getAnnotation(PropertyName.class).value();
        if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == Boolean.TYPE || method.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
    // endregion

    // region reading
    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        //noinspection unchecked
        return (T) deserialize(data, valueType);
    }

    private static Object deserialize(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    list.add(deserialize(item, args[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(), deserialize(entry.getValue(), args[1]));
                }
                return map;
            }
            return deserialize(value, raw);
        }
        if (!(type instanceof Class)) {
            return copyValue(value);
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) return copyValue(value);
        if (cls == String.class) {
            if (value instanceof String) return value;
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to String");
        }
        if (cls == Boolean.TYPE || cls == Boolean.class) {
            if (value instanceof Boolean) return value;
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to boolean");
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (cls == Long.TYPE || cls == Long.class) return number.longValue();
            // A long outside the int range wraps through intValue in this stub, whereas the SDK's
            // mapper throws an out-of-range error.
            if (cls == Integer.TYPE || cls == Integer.class) return number.intValue();
            if (cls == Double.TYPE || cls == Double.class) return number.doubleValue();
            if (cls == Float.TYPE || cls == Float.class) return number.floatValue();
            if (cls == Short.TYPE || cls == Short.class) return number.shortValue();
            if (cls == Byte.TYPE || cls == Byte.class) return number.byteValue();
        }
        if (cls.isEnum() && value instanceof String) {
            //noinspection unchecked,rawtypes
            return Enum.valueOf((Class<Enum>) cls, (String) value);
        }
        if (cls.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) {
            return value;
        }
        if (Collection.class.isAssignableFrom(cls) && value instanceof List) {
            return copyValue(value);
        }
        if (Map.class.isAssignableFrom(cls) && value instanceof Map) {
            return copyValue(value);
        }
        if (value instanceof Map) {
            //noinspection unchecked
            return deserializeBean((Map<String, Object>) value, cls);
        }
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + cls.getName());
    }

    private static Object deserializeBean(Map<String, Object> data, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + cls.getName() + " does not define a no-argument constructor.", e);
        }
        Map<String, Method> setters = new HashMap<>();
        Map<String, Method> getters = new HashMap<>();
        for (Method method : cls.getMethods()) {
            String getterName = getterProperty(method);
            if (getterName != null) getters.put(getterName, method);
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && method.getReturnType() == Void.TYPE
                    && method.getDeclaringClass() != Object.class && !method.isAnnotationPresent(Exclude.class)) {
                setters.put(method.isAnnotationPresent(PropertyName.class)
                        ? method.getAnnotation(PropertyName.class).value() : decapitalize(name.substring(3)), method);
            }
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String property = entry.getKey();
            try {
                Method setter = setters.get(property);
                if (setter != null) {
                    Object value = deserialize(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                Field field = findField(cls, property, getters.containsKey(property));
                if (field != null) {
                    field.setAccessible(true);
                    Object value = deserialize(entry.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(bean, value);
                    }
                }
                // else: no setter/field for this property on the class, it is skipped
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not deserialize property " + property + " of " + cls.getName(), e);
            }
        }
        return bean;
    }

    /**
     * A public field of that name, or (when a getter names the property) a declared field of that
     * name in the class or its superclasses.
     */
    private static Field findField(Class<?> cls, String name, boolean hasGetter) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Exclude.class)) return null;
                if (Modifier.isPublic(mod) || hasGetter) return field;
                return null;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
    // endregion

    // region values
    /**
     * Deep copy of document data, so callers never share the stored maps and lists.
     */
    static Object copyValue(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copyValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    static Map<String, Object> copyData(Map<String, Object> data) {
        //noinspection unchecked
        return (Map<String, Object>) copyValue(data);
    }

    static boolean containsValue(List<?> list, Object value) {
        for (Object item : list) {
            if (valuesEqual(item, value)) return true;
        }
        return false;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Order of values of different types, as Firestore sorts them.
     */
    static int typeOrder(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 9;
        if (value instanceof Map) return 10;
        return 11;
    }

    static int compareValues(Object a, Object b) {
        int typeA = typeOrder(a);
        int typeB = typeOrder(b);
        if (typeA != typeB) return Integer.compare(typeA, typeB);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return compareNumbers((Number) a, (Number) b);
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> listA = (List<?>) a;
            List<?> listB = (List<?>) b;
            for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                int c = compareValues(listA.get(i), listB.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(listA.size(), listB.size());
        }
        // Two maps always compare as equal in this stub, whereas Firestore orders maps by their
        // keys and then by their values.
        return 0;
    }

    private static int compareNumbers(Number a, Number b) {
        if ((a instanceof Long || a instanceof Integer) && (b instanceof Long || b instanceof Integer)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        // Double.compare ranks NaN above every other number, whereas Firestore sorts NaN before
        // all other numbers.
        return Double.compare(a.doubleValue(), b.doubleValue());
    }
    // endregion
}
