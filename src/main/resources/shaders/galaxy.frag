#version 130

uniform sampler2D u_textureCore;
uniform sampler2D u_textureHalo;
uniform float u_score;

varying vec3 v_color;
varying float v_fadeIn;

void main() {
    vec4 core = texture2D(u_textureCore, gl_PointCoord);
    vec4 halo = texture2D(u_textureHalo, gl_PointCoord);
    // The stars' halos glow the brighter, the higher the score.
    vec4 star = core + halo * u_score;
    gl_FragColor = vec4(v_color * star.rgb, min(star.a, 1.0) * v_fadeIn);
}
