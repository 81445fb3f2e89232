#version 130

// Distance from the centre, elevation and azimuth angles, celestial value.
attribute vec4 a_position;
attribute vec3 a_color;

uniform mat4 mvp;
uniform float time;
uniform int lastStarsCount;
uniform float timeSinceLastStarCountIncrement;

varying vec3 v_color;
varying float v_fadeIn;

void main() {
    float distance = a_position.x;
    // The galaxy turns, its inner stars faster than its outer ones.
    float azimuth = a_position.z + time * 20.0 / (distance + 100.0);
    // Every other star lies below the galactic plane.
    float elevation = mod(float(gl_VertexID), 2.0) == 0.0 ? a_position.y : -a_position.y;
    vec3 position = distance * vec3(cos(elevation) * cos(azimuth), cos(elevation) * sin(azimuth), sin(elevation));
    gl_Position = mvp * vec4(position, 1.0);

    // The stars added by the last increment fade in during its first second.
    v_fadeIn = gl_VertexID < lastStarsCount ? 1.0 : clamp(timeSinceLastStarCountIncrement, 0.0, 1.0);
    v_color = a_color;
    // The higher its celestial value, the bigger the star.
    gl_PointSize = 3.0 + 20.0 * a_position.w;
}
