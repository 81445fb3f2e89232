#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
// Each vector (from, to, uFrom, uTo) maps the part [from, to] of the mesh's length onto the
// texture columns uFrom..uTo; a later vector draws over an earlier one, an empty part maps nothing.
uniform vec4 u_textureMapping[2];

varying vec2 v_texCoord;

void main() {
    float u = v_texCoord.x;
    for (int i = 0; i < 2; i++) {
        vec4 mapping = u_textureMapping[i];
        if (mapping.x < mapping.y && v_texCoord.x >= mapping.x && v_texCoord.x <= mapping.y) {
            u = mix(mapping.z, mapping.w, (v_texCoord.x - mapping.x) / (mapping.y - mapping.x));
        }
    }
    gl_FragColor = texture2D(u_texture, vec2(u, v_texCoord.y));
}
