/*
 * Holds one string-valued user setting whose value is kept in memory and read and written through
 * STUserDataManager under a key made from its numeric id. Construction registers it in the
 * manager's map, loads any stored value and then commits; get can reload first, while set and
 * reset change the value and save it.
 */
package com.elranor.engine.user;

public class STUserDataString extends STUserData
{
    public String value;
    public String defaultValue;
    
    public STUserDataString(int id_, String name_, String value_)
    {
        super();
        
        this.id = id_;
        // sid is the decimal text of id, so id 42 gives "42", and it is the key for both the map
        // entry and load and save.
        this.sid = "" + id_;
        this.name = name_;
        this.value = value_;
        // The constructor value is kept as the default that load passes to the manager and that
        // reset restores.
        this.defaultValue = value_;
        
        STUserDataManager.userDataMap.put(sid, this);
        
        load();
        
        commit();
    }

    @Override
    public void load()
    {
        super.load();
        this.value = STUserDataManager.loadString(sid, this.defaultValue);
    }
    
    public String get(boolean reload_)
    {
        // With reload_ false the cached value is returned without reading storage.
        if (reload_)
            load();
        return this.value;
    }

    @Override
    public void save(boolean commit_)
    {
        super.save(commit_);
        STUserDataManager.save(sid, this.value, commit_);
    }
    
    public void set(String value_, boolean commit_)
    {
        this.value = value_;
        save(commit_);
    }
    
    @Override
    public void reset(boolean commit_)
    {
        this.value = this.defaultValue;
        save(commit_);
    }
    
    @Override
    public String toString()
    {
        return name + "=" + value + " (" + tag + ")";
    }
}
