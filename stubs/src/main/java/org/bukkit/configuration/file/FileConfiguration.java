/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's values; a path that it lacks is read from its defaults. */
public class FileConfiguration extends ConfigurationSection {
    private final ConfigurationSection defaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        super(values);
        this.defaults = new ConfigurationSection(defaults);
    }

    public static Map<String, Object> read(InputStream in) throws IOException {
        try (in) {
            Map<String, Object> values = new Yaml().load(in);
            return values == null ? new LinkedHashMap<>() : values;
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value == null ? defaults.get(path) : value;
    }

    public Options options() {
        return new Options();
    }

    public class Options {
        /** With true, merges the defaults that the values lack into them. */
        public Options copyDefaults(boolean copy) {
            if (copy) {
                defaults.getKeys(false).forEach(key -> values.putIfAbsent(key, defaults.get(key)));
            }
            return this;
        }
    }
}
