#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
// The font's scale, and the spread in texels over which the glyphs' distance field runs from
// inside (alpha 1) to outside (alpha 0).
uniform float u_scale;
uniform float u_spread;

varying vec4 v_color;
varying vec2 v_texCoord;

void main() {
    // Half a screen pixel of the distance field, so the glyph edges stay smooth at every scale.
    float smoothing = min(0.25 / (u_spread * u_scale), 0.5);
    float distance = texture2D(u_texture, v_texCoord).a;
    float alpha = smoothstep(0.5 - smoothing, 0.5 + smoothing, distance);
    gl_FragColor = vec4(v_color.rgb, v_color.a * alpha);
}
