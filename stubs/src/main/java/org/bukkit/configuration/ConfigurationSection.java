// Stand-in for Bukkit's ConfigurationSection: loaded YAML read by dotted paths, keys as text.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection
{
	private final Map<?, ?> map;

	public ConfigurationSection(Map<?, ?> map)
	{
		this.map = map;
	}

	private Object get(String path)
	{
		Object value = map;
		for (String key : path.split("\\."))
		{
			Object found = null;
			if (value instanceof Map)
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
					if (String.valueOf(e.getKey()).equals(key))
						found = e.getValue();
			value = found;
		}
		return value;
	}

	public ConfigurationSection getConfigurationSection(String path)
	{
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	/**
	 * The deep flag is ignored, so only top-level keys come back, while Bukkit with true also
	 * lists nested paths.
	 */
	public Set<String> getKeys(boolean deep)
	{
		Set<String> keys = new LinkedHashSet<String>();
		for (Object key : map.keySet())
			keys.add(String.valueOf(key));
		return keys;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List)
			for (Object o : (List<?>) value)
				list.add(String.valueOf(o));
		return list;
	}
}
