/*
 * Channel filter that accepts every name without looking at it.
 */
package ru.bellevio.schedule;

final class AcceptAllFilter implements ChannelFilter {
	@Override
	public boolean accepts(String name) {
		return true;
	}
}
