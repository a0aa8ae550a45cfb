attribute vec4 a_position;
attribute vec3 a_normal;
attribute vec2 a_texCoord0;
uniform mat4 u_modelViewProjectionMatrix;
uniform mat4 u_viewMatrix;
uniform mat4 u_modelViewMatrix;
uniform mat3 u_normalMatrix;
uniform vec3 u_ambientLight;
uniform float u_materialShininess;
uniform mat3 u_lightPositions;
uniform mat3 u_lightDiffuses;
uniform mat3 u_lightSpeculars;
varying vec2 v_uv;
varying vec3 v_light;
void main() {
    vec3 p = (u_modelViewMatrix * a_position).xyz;
    vec3 n = normalize(u_normalMatrix * a_normal);
    vec3 e = normalize(-p);
    vec3 light = u_ambientLight;
    for (int i = 0; i < 3; i++) {
        vec3 l = normalize((u_viewMatrix * vec4(u_lightPositions[i], 1.0)).xyz - p);
        float d = max(dot(n, l), 0.0);
        float s = pow(max(dot(reflect(-l, n), e), 0.0), max(u_materialShininess, 1.0));
        light += u_lightDiffuses[i] * d + u_lightSpeculars[i] * s;
    }
    v_light = light;
    v_uv = a_texCoord0;
    gl_Position = u_modelViewProjectionMatrix * a_position;
}
