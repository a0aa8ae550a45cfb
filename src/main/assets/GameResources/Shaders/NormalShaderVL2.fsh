precision mediump float;
uniform sampler2D u_texture;
uniform vec4 u_tintColor0;
varying vec2 v_uv;
varying vec3 v_light;
void main() {
    vec4 c = texture2D(u_texture, v_uv);
    c.rgb *= v_light;
    gl_FragColor = c * vec4(u_tintColor0.rgb * u_tintColor0.a, u_tintColor0.a);
}
