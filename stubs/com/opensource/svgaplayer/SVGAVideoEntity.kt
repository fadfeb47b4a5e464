// Stands in for SVGAVideoEntity of SVGAPlayer-Android (com.opensource.svgaplayer, not served): the
// decoded animation that SVGAParser.ParseCompletion.onComplete hands over. The stand-in parser
// decodes nothing, so none is ever made.
package com.opensource.svgaplayer

class SVGAVideoEntity internal constructor()
