package com.zalrara.pluto.ad;

/**
 * The object the video ad page reaches as "videoListener"; the page calls nothing on it yet.
 */
final class VideoJsInterface {
}
