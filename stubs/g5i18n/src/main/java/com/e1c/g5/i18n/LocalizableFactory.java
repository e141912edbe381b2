// Stand-in for the missing framework module com.e1c.g5i18n.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Implements {@link Localizable} interfaces: each method returns its {@link DefaultString} with the
 * arguments put in at the numbered placeholders.
 */
public final class LocalizableFactory
{
    private LocalizableFactory()
    {
    }

    public static <T> T create(Class<T> messagesInterface)
    {
        Object proxy = Proxy.newProxyInstance(messagesInterface.getClassLoader(), new Class<?>[] { messagesInterface },
            (instance, method, args) -> {
                DefaultString text = method.getAnnotation(DefaultString.class);
                if (text == null)
                {
                    // Object's own methods (toString, hashCode, equals) have no message.
                    switch (method.getName())
                    {
                    case "hashCode":
                        return System.identityHashCode(instance);
                    case "equals":
                        return instance == args[0];
                    default:
                        return messagesInterface.getName();
                    }
                }
                return MessageFormat.format(text.value(), args == null ? new Object[0] : args);
            });
        return messagesInterface.cast(proxy);
    }
}
