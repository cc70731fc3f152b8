/*
 * Accepts a name only when it equals the tvg name of a channel passed to the constructor. The
 * names are copied once into a hash set for constant-time lookups.
 */
package ru.bellevio.schedule;

import java.util.HashSet;
import java.util.Set;
import ru.bellevio.playlist2.Channel;

/**
 * Проверяет, что имя канала есть в массиве. Проверка по tvg-name.
 * 
 */
public final class ChannelNameFilter implements ChannelFilter {
	private final Set<String> channelNames;
	
	public ChannelNameFilter(Channel[] channels) {
		channelNames = new HashSet<String>(channels.length);
		for (Channel channel : channels) {
			channelNames.add(channel.getTvgName());
		}
	}
	
	@Override
	public boolean accepts(String channelName) {
		return channelNames.contains(channelName);
	}
}
