// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer): a parsed SVGA animation. The renderer is not
// rebuilt, so none is ever made.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
