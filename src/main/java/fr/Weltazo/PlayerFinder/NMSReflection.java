/*
 * Resolves a server-internal class from a name pattern, finds one member declared on it, makes it
 * accessible and wraps it in a small accessor whose calls rethrow reflection failures as
 * RuntimeException. VERSION is read once, when the class is first used, from the Bukkit server's
 * class, so a server must already be set by then or class initialisation fails with the null it
 * gets. Each class and member is looked up when its accessor is built, so a wrong name fails there
 * and not at the later call, and a built accessor can be kept and reused.
 */
package fr.Weltazo.PlayerFinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;

/**
 * Reaches the server's internals, whose package names carry its version. In a class name "{nms}"
 * stands for net.minecraft.server.<v> and "{cb}" for org.bukkit.craftbukkit.<v>, where <v> is the
 * last part of the running server's package (v1_8_R3 on a 1.8.8 server). Non-public members are
 * reached too, and reflection's checked exceptions come back unchecked.
 */
public class NMSReflection {

    /**
     * The greedy pattern .*\. strips everything through the last dot of the server class's
     * package, so org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3.
     */
    private static final String VERSION = Bukkit.getServer().getClass().getPackage().getName().replaceAll(".*\\.", "");

    public interface MethodAccessor {
        Object invoke(Object target, Object... args);

        Class<?> getReturnType();
    }

    public interface ConstructorAccessor {
        Object newInstance(Object... args);
    }

    public interface FieldAccessor {
        Object get(Object target);

        Class<?> getType();
    }

    public static Class<?> getClass(String name) {
        try {
            // Both placeholders are replaced wherever they occur; a nested class needs
            // Class.forName's $ form, so "{nms}.IChatBaseComponent$ChatSerializer" becomes
            // net.minecraft.server.v1_8_R3.IChatBaseComponent$ChatSerializer on that server.
            return Class.forName(name.replace("{nms}", "net.minecraft.server." + VERSION).replace("{cb}", "org.bukkit.craftbukkit." + VERSION));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static MethodAccessor getMethodAccessor(String className, String name, Class<?>... params) {
        return getMethodAccessor(getClass(className), name, params);
    }

    public static MethodAccessor getMethodAccessor(Class<?> c, String name, Class<?>... params) {
        try {
            // getDeclaredMethod sees only methods declared on c itself, not inherited ones, and
            // the parameter types must match exactly, with primitives given as byte.class and the
            // like rather than their boxed classes.
            Method m = c.getDeclaredMethod(name, params);
            m.setAccessible(true);
            return new MethodAccessor() {
                public Object invoke(Object target, Object... args) {
                    try {
                        // For a static method the target is ignored and may be null; an exception
                        // thrown by the method itself arrives as an InvocationTargetException
                        // inside the RuntimeException.
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }

                public Class<?> getReturnType() {
                    return m.getReturnType();
                }
            };
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static ConstructorAccessor getConstructorAccessor(String className, Class<?>... params) {
        try {
            // As with methods, only constructors declared on that class are seen and the parameter
            // types must match exactly.
            Constructor<?> c = getClass(className).getDeclaredConstructor(params);
            c.setAccessible(true);
            return args -> {
                try {
                    // Boxed arguments are unboxed for primitive parameters, so a Byte fills a byte
                    // parameter.
                    return c.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            };
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static FieldAccessor getFieldAccessor(String className, String name) {
        try {
            Field f = getClass(className).getDeclaredField(name);
            f.setAccessible(true);
            return new FieldAccessor() {
                public Object get(Object target) {
                    try {
                        // A target of the wrong type throws IllegalArgumentException, which is
                        // unchecked and passes through unwrapped; for a static field the target is
                        // ignored.
                        return f.get(target);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }

                public Class<?> getType() {
                    return f.getType();
                }
            };
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
