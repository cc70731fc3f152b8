package ru.bellevio.playlist;

import java.net.URISyntaxException;

/**
 * Разрешает адреса каналов в плейлисте.
 * 
 */
public interface PlaylistResolver {
	/**
	 * Преобразует адрес в формат, распознаваемый внешним плеером
	 * 
	 * @param url строка, читаемая из плейлиста
	 * @param densityDpi плотность экрана в dpi
	 * @return строка адреса, которая будет записана в плейлист.
	 * @throws URISyntaxException что-то не так
	 */
	public String resolveUrl(String url, int densityDpi) throws URISyntaxException;

	/**
	 * Складывает базовый адрес плейлиста и адрес из плейлиста
	 * @param baseUri базовый адрес
	 * @param url адрес из плейлиста
	 * @return скомбинированный адрес
	 */
	public String combineUrl(String baseUri, String url);
	
	public void reset();
}
