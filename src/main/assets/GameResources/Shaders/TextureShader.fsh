precision mediump float;
uniform sampler2D u_texture;
uniform vec4 u_tintColor0;
varying vec2 v_uv;
void main() {
    gl_FragColor = texture2D(u_texture, v_uv) * vec4(u_tintColor0.rgb * u_tintColor0.a, u_tintColor0.a);
}
