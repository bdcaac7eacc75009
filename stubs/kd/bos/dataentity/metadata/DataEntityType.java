/*
 * Stand-in of the platform's entity metadata: the properties of an entity by field key, with the
 * display names that the classpath resource metadata/<entity>.properties gives; a field without one
 * is shown by its key.
 */
package kd.bos.dataentity.metadata;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Caches one metadata per entity name for the life of the JVM; getProperty adds a property, shown
 * by its key, for any field the resource lacks, so it never gives null.
 */
public class DataEntityType {
    private static final Map<String, DataEntityType> TYPES = new HashMap<>();
    private final Map<String, IDataEntityProperty> properties = new HashMap<>();

    public static DataEntityType of(String entityName) {
        return TYPES.computeIfAbsent(entityName, DataEntityType::load);
    }

    private static DataEntityType load(String entityName) {
        DataEntityType type = new DataEntityType();
        try (InputStream in = DataEntityType.class.getResourceAsStream("/metadata/" + entityName + ".properties")) {
            if (in != null) {
                Properties displayNames = new Properties();
                displayNames.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                displayNames.stringPropertyNames().forEach(name -> type.properties.put(name, property(name, displayNames.getProperty(name))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return type;
    }

    private static IDataEntityProperty property(String name, String displayName) {
        LocaleString localeDisplayName = new LocaleString(displayName);
        return new IDataEntityProperty() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public LocaleString getDisplayName() {
                return localeDisplayName;
            }
        };
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.computeIfAbsent(name, key -> property(key, key));
    }
}
